/*
 * Builds each endpoint by appending a fixed path to the base. The base is read again on every
 * call, so a changed system property takes effect at once.
 */
package com.android.utils;

/**
 * URLs of the server list backend. The "vpn.backend" setting says where it runs; unset, it is the
 * stand-in backend on this machine.
 */
public class PathManager {
    private static String getBase() {
        return System.getProperty("vpn.backend", "http://127.0.0.1:8089");
    }

    public static String getServerList() {
        return getBase() + "/list";
    }

    public static String getServerForm() {
        return getBase() + "/form";
    }

    public static String getServerProfile() {
        return getBase() + "/profile";
    }

    public static String getServerProfileNew() {
        return getBase() + "/profile_new";
    }
}
