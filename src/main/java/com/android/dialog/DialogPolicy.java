/*
 * Builds a titled dialog with the policy text and an OK button that only closes it; it is not
 * shown, so the caller has to call show.
 */
package com.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.valtavo.vpnlib.R;

/**
 * The privacy policy.
 */
public class DialogPolicy {
    public AlertDialog buildDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.policy_title)
                .setMessage(R.string.policy_content)
                .setPositiveButton("OK", null)
                .create();
    }
}
