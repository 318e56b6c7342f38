package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK (not served by a registry; no network). Ads load at once unless a test
 * has called setLoadFails(true).
 */
public class MobileAds {
    private static boolean loadFails = false;

    /**
     * Only logs the app ID; the SDK sets itself up here.
     */
    public static void initialize(Context context, String appId) {
        Log.d("MobileAds", "initialize " + appId);
    }

    public static void setLoadFails(boolean fails) {
        loadFails = fails;
    }

    static boolean isLoadFailing() {
        return loadFails;
    }
}
