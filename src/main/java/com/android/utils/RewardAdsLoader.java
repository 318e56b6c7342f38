/*
 * Does all its work in the constructor. It shows a square dialog with the loading image and starts
 * loading the rewarded ad. Once the ad loads, it switches to the loaded image, tells the listener
 * and shows the ad; when the reward callback fires, it switches to the done image and tells the
 * listener again. Nothing is kept in fields, so the object has no further use once built.
 */
package com.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RewardedAd;

/**
 * Loads and shows a rewarded video in a dialog that shows the loading, loaded and done drawables
 * in turn. A video that fails to load closes the dialog.
 */
public class RewardAdsLoader {
    public interface OnWatchVideoListener {
        void onLoadSuccess();

        void onWatchSuccess();
    }

    public RewardAdsLoader(Activity activity, String adUnitId, OnWatchVideoListener listener,
                           Drawable loading, Drawable loaded, Drawable done) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(loading);
        // Converts 200 dp to pixels: at a density of 2.0 the dialog content is 400 by 400 pixels.
        int size = (int) (200 * activity.getResources().getDisplayMetrics().density);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(size, size));
        dialog.show();
        RewardedAd rewardedAd = new RewardedAd(activity, adUnitId);
        rewardedAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                imageView.setImageDrawable(loaded);
                listener.onLoadSuccess();
                rewardedAd.show(() -> {
                    imageView.setImageDrawable(done);
                    listener.onWatchSuccess();
                });
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                dialog.dismiss();
            }
        });
        rewardedAd.loadAd(new AdRequest.Builder().build());
    }
}
