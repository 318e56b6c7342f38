/*
 * Static helpers that store and read single boolean, int, long or String values in a private
 * SharedPreferences file named after the app's package. Each write opens a new editor, puts one
 * value and applies it. Each read returns the caller's default when the key is absent.
 */
package com.valtavo.vpnlib;

import android.content.Context;
import android.content.SharedPreferences;

public class Saver {
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this returns the new value.
     */
    public static void write(Context context, String key, boolean value) {
        getPreferencesEditor(context).putBoolean(key, value).apply();
    }

    public static void write(Context context, String key, int value) {
        getPreferencesEditor(context).putInt(key, value).apply();
    }

    public static void write(Context context, String key, String value) {
        getPreferencesEditor(context).putString(key, value).apply();
    }

    public static void write(Context context, String key, long value) {
        getPreferencesEditor(context).putLong(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int readInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    /**
     * defValue is returned only when the key is missing. A stored empty string is returned as is.
     */
    public static String readString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    /**
     * The file name comes from getPackageName, so every helper here shares one file.
     * getPreferencesEditor repeats this lookup and must keep the same name and mode, or writes
     * would land in a different file than reads.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * This is public, so a caller can chain several puts on one editor. Nothing is saved until the
     * caller calls apply or commit.
     */
    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
    }
}
