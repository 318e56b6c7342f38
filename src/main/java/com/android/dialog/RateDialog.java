/*
 * Shows a rating prompt either on every third call of show, with the count kept in Saver under
 * rateCount across launches, or at once through showWithoutCount. Rate opens the store listing for
 * this app's own package name; Later and Back just close the dialog.
 */
package com.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

/**
 * Asks for a rating; Rate opens the app's store page.
 */
public class RateDialog {
    /**
     * Counts each call and asks on every third one.
     */
    public static void show(Activity activity) {
        // Example: a stored 5 becomes 6, which is written back, and because 6 is a multiple of 3
        // the prompt appears.
        int count = Saver.readInt(activity, "rateCount", 0) + 1;
        Saver.write(activity, "rateCount", count);
        if (count % 3 == 0) {
            showWithoutCount(activity);
        }
    }

    public static void showWithoutCount(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setNegativeButton("Later", null)
                .setPositiveButton("Rate", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()))))
                .show();
    }
}
