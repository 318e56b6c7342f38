/*
 * Gives each ad placement its fixed unit id string: the app id, the main banner and its native
 * variant, the reward video, and the full-screen ads for disconnect, connect and splash. Each call
 * returns the same constant every time.
 */
package com.android.utils;

/**
 * Ad unit ids. The ad SDK here is a stand-in, so each id only names the slot it fills.
 */
public class AdsIdManager {
    public static String getAdmobAppId() {
        return "app";
    }

    public static String getAdmobMainBanner() {
        return "main_banner";
    }

    public static String getAdmobMainBannerNative() {
        return "main_banner_native";
    }

    public static String getAdmobReward() {
        return "reward";
    }

    public static String getAdmobFullDisconnect() {
        return "full_disconnect";
    }

    public static String getAdmobFullConnected() {
        return "full_connected";
    }

    public static String getAdmobFullSplashId() {
        return "full_splash";
    }
}
