package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK (not served by a registry; no network): the callbacks of a stand-in ad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
