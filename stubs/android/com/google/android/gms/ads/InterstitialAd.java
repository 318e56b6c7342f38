package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK (not served by a registry; no network): a full-screen ad that loads on
 * the next main-loop turn, and when shown opens, counts an impression and closes.
 */
public class InterstitialAd {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected AdListener adListener = new AdListener() {
    };
    private String adUnitId;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (MobileAds.isLoadFailing()) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdImpression();
        // Closes on its own on the next main-loop turn, whereas the SDK's ad closes only when the
        // user dismisses it.
        handler.post(() -> adListener.onAdClosed());
    }
}
