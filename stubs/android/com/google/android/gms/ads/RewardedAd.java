package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK (not served by a registry; no network): a rewarded video, shown like a
 * full-screen ad, that grants its reward before it closes.
 */
public class RewardedAd extends InterstitialAd {
    public interface OnUserEarnedRewardListener {
        void onUserEarnedReward();
    }

    public RewardedAd(Context context, String adUnitId) {
        super(context);
        setAdUnitId(adUnitId);
    }

    public void show(OnUserEarnedRewardListener listener) {
        if (!isLoaded()) {
            return;
        }
        // Grants the reward with nothing watched, queued ahead of the close.
        handler.post(() -> listener.onUserEarnedReward());
        show();
    }
}
