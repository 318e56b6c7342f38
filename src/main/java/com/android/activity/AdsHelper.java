/*
 * Keeps one shared helper that starts the ads library with an app id, fills a layout with a
 * banner, and loads one full-screen ad at a time. loadFull replaces any earlier full-screen ad,
 * and isLoaded and show both read that latest one. So show does nothing until loadFull has been
 * called and its ad has finished loading.
 */
package com.android.activity;

import android.content.Context;
import android.widget.LinearLayout;

import com.android.model.AdId;
import com.android.model.AdmobAdId;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Banner and full-screen ads for the screens.
 */
public class AdsHelper {
    private static AdsHelper instance;
    private InterstitialAd interstitialAd;

    /**
     * Creates the single instance on first use; synchronized so two threads calling it first at
     * the same moment still get the same object.
     */
    public static synchronized AdsHelper getInstance() {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }

    /**
     * Shows a banner of the first banner id; the ad SDK here serves no native ads.
     */
    public void loadBanner(LinearLayout layout, AdId[] adIds) {
        for (AdId adId : adIds) {
            if (adId instanceof AdmobAdId) {
                AdView adView = new AdView(layout.getContext());
                adView.setAdUnitId(adId.getId());
                layout.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
                return;
            }
        }
    }

    public void loadFull(Context context, AdId adId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId.getId());
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void show() {
        if (isLoaded()) {
            interstitialAd.show();
        }
    }
}
