/*
 * Runs a menu screen whose five buttons go back, write an email to the subclass's address, show
 * the rating dialog, share the app's Google Play listing, or open the subclass's policy link.
 */
package com.android.activity;

import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ShareCompat;

import com.android.dialog.RateDialog;
import com.valtavo.vpnlib.R;

public abstract class LibMenuActivity extends LibBaseActivity {
    public abstract int getLayoutId();
    protected abstract String getPolicyLink();
    protected abstract String getEmail();
    @Override
    public void initView() {
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        findViewById(R.id.menu_contact).setOnClickListener(v -> sendEmail(getEmail()));
        findViewById(R.id.menu_rate).setOnClickListener(v -> rate());
        findViewById(R.id.menu_share).setOnClickListener(v -> share());
        findViewById(R.id.menu_policy).setOnClickListener(v -> startPolicyView());
    }

    private void startPolicyView() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPolicyLink())));
    }

    private void sendEmail(String address) {
        // The `mailto` URI with `ACTION_SENDTO` limits the chooser to email apps, and the app name
        // is used as the subject.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",address, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    private void share() {
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle("Share URL")
                .setText("https://play.google.com/store/apps/details?id=" + getPackageName())
                .startChooser();
    }

    private void rate() {
        RateDialog.showWithoutCount(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the exit animation when the screen closes.
        overridePendingTransition(R.anim.left_out, R.anim.stay);
    }
}
