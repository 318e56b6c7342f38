package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK (not served by a registry; no network): a banner that shows a plain
 * "Ad" label once loaded.
 */
public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Nothing is requested and no listener is told; unlike the SDK's AdView, this only sets its
     * label.
     */
    public void loadAd(AdRequest request) {
        if (!MobileAds.isLoadFailing()) {
            setText("Ad " + adUnitId);
        }
    }
}
