package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the OpenVPN engine and its tunnel device, which can't be had here. It takes the
 * configs, credentials and disallowed apps it is started with; it reports connected when a config
 * names a remote and failed (and stops) when none does, and reports the byte counts it is given
 * through count().
 */
public class OpenVPNService extends android.net.VpnService {
    public static final String EXTRA_CONFIGS = "configs";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_PASS = "pass";
    public static final String EXTRA_DISALLOWED_APPS = "disallowed_apps";

    public interface StatusListener {
        void onStatus(boolean connected, String remote);

        void onByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static StatusListener statusListener;
    private String[] disallowedApps = new String[0];
    private long bytesIn, bytesOut;

    public static void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<String> configs = intent.getStringArrayListExtra(EXTRA_CONFIGS);
        if (intent.getStringArrayExtra(EXTRA_DISALLOWED_APPS) != null) {
            disallowedApps = intent.getStringArrayExtra(EXTRA_DISALLOWED_APPS);
        }
        // Only the first remote line across all configs counts, and nothing connects, unlike the
        // real engine, which opens a tunnel to that server.
        String remote = null;
        for (String config : configs == null ? new ArrayList<String>() : configs) {
            for (String line : config.split("\n")) {
                if (remote == null && line.trim().startsWith("remote ")) {
                    remote = line.trim().substring(7);
                }
            }
        }
        if (statusListener != null) {
            statusListener.onStatus(remote != null, remote);
        }
        if (remote == null) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    public String[] getDisallowedApps() {
        return disallowedApps;
    }

    /** The tunnel's traffic: adds these bytes to the totals and reports both. */
    public void count(long in, long out) {
        bytesIn += in;
        bytesOut += out;
        if (statusListener != null) {
            statusListener.onByteCount(bytesIn, bytesOut, in, out);
        }
    }
}
