/*
 * Onboarding screen: a horizontal, snapping carousel of drawables supplied by the subclass through
 * setListDrawable, a next button, and a policy line that opens a policy dialog. Scrolling marks
 * the tour finished once the last image is fully visible. After that, next starts the activity
 * from getMainClass and closes this one; before it, next advances one page.
 */
package com.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.ListImageIntroductionAdapter;
import com.android.dialog.DialogPolicy;
import com.valtavo.vpnlib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LibIntroductionActivity extends LibBaseActivity {

    private ListImageIntroductionAdapter adapter;
    private List<Drawable> listDrawable = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private TextView tvActionNext;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_introduction;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rvImageIntroduct);
        tvActionNext = findViewById(R.id.tvActionNext);
        TextView tvPolicy = findViewById(R.id.tvPolicy);
        Spannable word = new SpannableString("By procceeding you agree with Privacy Policy");

        // The indices split the 44-character text: 0 to 30 is the lead-in ending with "with " and
        // is shown white, and 30 to 44 is Privacy Policy, shown green; changing the text requires
        // moving these bounds.
        word.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        word.setSpan(new ForegroundColorSpan(Color.GREEN), 30, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPolicy.setText(word);

        adapter = new ListImageIntroductionAdapter(R.layout.item_introduction_layout, null);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setData(listDrawable);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With three images the bound is 2, so bringing position 2 fully on screen sets
                // the flag, which is never reset.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() >= listDrawable.size() - 1) {
                    isFinish = true;
                }
            }
        });
        tvActionNext.setOnClickListener(e -> {
            if (isFinish) {
                startActivity(new Intent(this, getMainClass()));
                finish();
            } else {
                // Targets the page after the first fully visible one; if none is fully visible
                // mid-scroll, the position is -1 and the target becomes 0.
                recyclerView.smoothScrollToPosition(linearLayoutManager.findFirstCompletelyVisibleItemPosition() + 1);
            }
        });
        tvPolicy.setOnClickListener(e -> {
            new DialogPolicy().buildDialog(this).show();
        });
    }

    private boolean isFinish = false;

    /**
     * Must run after initView, which creates the adapter; the field copy is what the scroll check
     * measures.
     */
    public void setListDrawable(List<Drawable> listDrawable) {
        this.listDrawable.clear();
        this.listDrawable.addAll(listDrawable);
        adapter.setData(listDrawable);
        adapter.notifyDataSetChanged();
    }

    public abstract Class getMainClass();


}
