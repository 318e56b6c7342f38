/*
 * Keeps a running coin balance plus the number of coins earned today in Saver. The daily count is
 * tied to the date it was last written, so on any other day it reads as 0.
 */
package com.android.utils;

import android.content.Context;

import com.valtavo.vpnlib.Saver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The coin balance and the coins earned today, kept in the app's preferences.
 */
public class CoinManager {
    private final Context context;

    public CoinManager(Context context) {
        this.context = context;
    }

    public int getCoins() {
        return Saver.readInt(context, "coins", 0);
    }

    public int getCoinsDaily() {
        return getToday().equals(Saver.readString(context, "coinsDailyDate", ""))
                ? Saver.readInt(context, "coinsDaily", 0) : 0;
    }

    public void addCoins(int coins) {
        Saver.write(context, "coins", getCoins() + coins);
        // getCoinsDaily is read before the date is rewritten, so the first add of a new day starts
        // from 0: yesterday's 50 plus 10 earned today stores 10.
        Saver.write(context, "coinsDaily", getCoinsDaily() + coins);
        Saver.write(context, "coinsDailyDate", getToday());
    }

    public void subtractCoints(int coins) {
        Saver.write(context, "coins", getCoins() - coins);
    }

    private static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
