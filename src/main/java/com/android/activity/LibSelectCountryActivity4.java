/*
 * Runs the country picker. onCreate tints the title bar from named theme colours and wires the
 * back icon. setCategories fills a vertical RecyclerView whose taps come back to onItemClick. A
 * tapped country is cloned, given its config data, saved as JSON under "current_country" and
 * returned to the caller with RESULT_OK. setCategories looks up R.id.rvCategory, so it needs the
 * layout named by getLayoutId to be in place first. The back icon, the home item, the back key and
 * a selection all leave with the stay/right_out transition.
 */
package com.android.activity;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.ListCategoriesExpandAdapter;
import com.android.model.Category;
import com.android.model.Country;
import com.android.utils.CoinManager;
import com.android.utils.ResourceHelper;
import com.android.utils.TrackingManager;
import com.android.viewholder.OnItemClickListener;
import com.google.gson.Gson;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

import java.util.List;

public abstract class LibSelectCountryActivity4 extends LibBaseActivity implements OnItemClickListener<Country> {
    protected CoinManager coinManager;
    private RecyclerView rvCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set while the base class sets
        // itself up.
        coinManager = new CoinManager(this);
        super.onCreate(savedInstanceState);

        findViewById(R.id.titleBar, TextView.class).setBackgroundColor(
                ResourceHelper.getColor(getApplicationContext(), "ActionBarColor", 0));
        findViewById(R.id.titleBar, TextView.class).setTextColor(
                ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0));
        findViewById(R.id.ivBack, ImageView.class).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        });
        // The same text colour is applied with SRC_IN, which keeps each icon's shape but replaces
        // its colours; empty drawable slots come back as null and are skipped.
        for (Drawable drawable : findViewById(R.id.titleBar, TextView.class).getCompoundDrawables()) {
            if (drawable != null)
                drawable.setColorFilter(new PorterDuffColorFilter(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0), PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Each call builds a new adapter and layout manager, replacing any list shown before; this
     * activity is the click listener, so taps arrive in onItemClick.
     */
    public void setCategories(List<Category> categories) {
        rvCategories = findViewById(R.id.rvCategory);
        rvCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListCategoriesExpandAdapter listCategoriesExpandAdapter = new ListCategoriesExpandAdapter(R.layout.item_list_category_expand, this);
        rvCategories.setAdapter(listCategoriesExpandAdapter);
        listCategoriesExpandAdapter.setData(categories);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_select_country4;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, but the item is still passed to the superclass and its return
        // value is used.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    private void onCountryClicked(Country country) {
        selectedCountry(country);
    }

    /**
     * A null country returns without finishing, so the picker stays open. Test countries take
     * their config from their test profile, and others build it with this context. clearDrawable
     * runs before toJson, so whatever it clears is not in the saved JSON.
     */
    private void selectedCountry(Country country) {
        if (country == null)
            return;
        if (country.isTest())
            country.addConfigData(country.getTestProfile());
        else
            country.createConfigData(this);
        country.clearDrawable();
        Saver.write(this, "current_country", new Gson().toJson(country));
        TrackingManager.getInstanse().onPickServer(country.getIp().toString());
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
        this.finish();
    }


    /**
     * The changes made in selectedCountry land on the clone, not on the instance the adapter
     * holds. If cloning fails, the trace is printed and nothing is selected.
     */
    @Override
    public void onItemClick(int position, Country data) {
        try {
            onCountryClicked(data.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }
}
