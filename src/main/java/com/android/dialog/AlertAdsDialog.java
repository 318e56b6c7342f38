/*
 * Builds and shows a one-off dialog from lib_dialog_alert_ads, filling in its two messages and the
 * gift image, and uses the caller's drawables as the button backgrounds. Each button dismisses the
 * dialog first and then calls the matching listener method, so the listener always runs after the
 * dialog has closed.
 */
package com.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.vpnlib.R;

/**
 * Offers a reward video: two messages, the gift box, and the watch and cancel buttons drawn with
 * the given drawables.
 */
public class AlertAdsDialog {
    public interface OnAlertAdsDialogListener {
        void onWatchAdsClick();

        void onCancel();
    }

    public static void showDialogAlert(Activity activity, String message1, String message2, Drawable positive,
                                       Drawable negative, Drawable giftBox, OnAlertAdsDialogListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.lib_dialog_alert_ads);
        ((ImageView) dialog.findViewById(R.id.ivGiftBox)).setImageDrawable(giftBox);
        ((TextView) dialog.findViewById(R.id.tvMessage1)).setText(message1);
        ((TextView) dialog.findViewById(R.id.tvMessage2)).setText(message2);
        TextView watch = dialog.findViewById(R.id.tvWatch);
        TextView cancel = dialog.findViewById(R.id.tvCancel);
        watch.setBackground(positive);
        cancel.setBackground(negative);
        watch.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onWatchAdsClick();
        });
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onCancel();
        });
        // Back or a tap outside closes the dialog without calling either listener method, because
        // no cancel listener is set.
        dialog.show();
    }
}
