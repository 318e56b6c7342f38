/*
 * Writes each app event to Logcat under the Tracking tag as "event: value"; events that have no
 * value log an empty one.
 */
package com.android.utils;

import android.util.Log;

import com.android.model.Country;

/**
 * Logs each event it is told, with its values.
 */
public class TrackingManager {
    public enum WatchAdsTye {
        WATCH_TO_GET_COIN
    }

    private static TrackingManager instance;

    /**
     * Creates the single instance on first use; synchronized so callers arriving at the same
     * moment share it.
     */
    public static synchronized TrackingManager getInstanse() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    private void log(String event, Object value) {
        Log.i("Tracking", event + ": " + value);
    }

    public void onWatchAdsGetCoin(WatchAdsTye type, int coins) {
        // Example: WATCH_TO_GET_COIN with 5 logs "watch_ads_get_coin: WATCH_TO_GET_COIN 5".
        log("watch_ads_get_coin", type + " " + coins);
    }

    public void onStartPressed() {
        log("start_pressed", "");
    }

    public void onConnected() {
        log("connected", "");
    }

    public void onDisconnected() {
        log("disconnected", "");
    }

    public void onConnectFailed(Country country) {
        // A null country logs an empty value instead of failing.
        log("connect_failed", country == null ? "" : country.getCountryShort());
    }

    public void onPickServer(String ip) {
        log("pick_server", ip);
    }

    public void onCheckin(int coins) {
        log("checkin", coins);
    }
}
