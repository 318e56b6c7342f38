/*
 * Post-disconnect report screen: shows the country, uploaded and downloaded amounts and session
 * duration, all passed as intent extras, inside a shared shell layout with a tinted toolbar, then
 * shows the rate dialog. Subclasses supply only the inner content layout through getLayoutId. The
 * toolbar home arrow, the back button and the optional close view all leave with the same
 * slide-out animation.
 */
package com.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.dialog.RateDialog;
import com.android.utils.ResourceHelper;
import com.valtavo.vpnlib.R;

public abstract class LibDisconnectActivity extends LibBaseActivity {

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate already set getLayoutId as content and ran initView; this swaps in the
        // shell and inflates a fresh copy of that layout into its container, so the lookups below
        // see the new views.
        setContentView(R.layout.lib_activity_disconnect);
        ((FrameLayout) findViewById(R.id.container)).addView(
                getLayoutInflater().inflate(getLayoutId(), null));
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The title and back arrow are colored from the ActionBarTextColor resource and the bar
        // from ActionBarColor, each defaulting to 0 when missing.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0) + "'>Disconnected Report</font>"));
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(ResourceHelper.getColor(getApplicationContext(), "ActionBarColor", 0)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable icon = getResources().getDrawable(R.drawable.menu_back);
        icon.setColorFilter(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(icon);

        Intent intent = getIntent();
        // getExtras must be non-null, so the screen has to be started with an extras bundle; each
        // missing key falls back to a default such as us or 00:00:00.
        String countryname = intent.getExtras().getString("country_name", "");
        String countrycode = intent.getExtras().getString("country_code", "us");
        String up = intent.getExtras().getString("uploaded", "0KB");
        String down = intent.getExtras().getString("downloaded", "0KB");
        String duration = intent.getExtras().getString("duration", "00:00:00");

        // The flag is looked up by name, e.g. code us looks up ic_list_us; a null result leaves
        // the image view unchanged.
        Drawable drawable = ResourceHelper.getDrawable(getApplicationContext(), "ic_list_" + countrycode, null);

        tvCountry = findViewById(R.id.disconnect_tvCountry);
        ivCountry = findViewById(R.id.disconnect_ivCountry);
        tvUp = findViewById(R.id.disconnect_upload);
        tvDown = findViewById(R.id.disconnect_download);
        tvDuration = findViewById(R.id.disconnect_duration);
        close = findViewById(R.id.disconnect_close);

        // Every view is optional because the subclass layout may omit any of them.
        if (tvCountry != null)
            tvCountry.setText(countryname);
        if (ivCountry != null)
            if (drawable != null)
                ivCountry.setImageDrawable(drawable);
        if (tvUp != null)
            tvUp.setText(up);
        if (tvDown != null)
            tvDown.setText(down);
        if (tvDuration != null)
            tvDuration.setText(duration);
        if (close != null)
            close.setOnClickListener(e -> {
                onBackPressed();
            });

        RateDialog.show(this);
    }

    TextView tvCountry, tvUp, tvDown, tvDuration;
    ImageView ivCountry;
    View close;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes with the slide-out animation; super still runs and its result is returned.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public abstract int getLayoutId();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

}
