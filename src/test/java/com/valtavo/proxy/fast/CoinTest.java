/*
 * Drives earning and spending coins through the screens, and checks balances through CoinManager
 * and the totals shown. Reward videos are accepted through watchOffered, which checks the offer's
 * message before tapping watch; each credited video adds 150 coins. Daily check-in is checked both
 * from the coin screen and from the dialog that MainActivity shows on launch.
 */
package com.valtavo.proxy.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.utils.CoinManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.valtavo.proxy.fast.dialog.CheckinDialog;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Earning coins: the coin screen, the daily check-in and reward videos, and spending them.
 */
public class CoinTest extends AppTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void watchOffered(String message) {
        // Takes the most recent dialog, so it must be called right after the action that offers
        // the video; idling afterwards lets the reward be credited.
        Dialog offer = latestDialog();
        assertEquals(message, text(offer.getWindow().getDecorView(), R.id.tvMessage1));
        offer.findViewById(R.id.tvWatch).performClick();
        idle();
    }

    @Test
    public void coinScreenCreditsCheckinInviteAndVideo() {
        ActivityController<CoinActivity> controller = start(CoinActivity.class, new Intent(context(), CoinActivity.class));
        CoinActivity coins = controller.get();
        RecyclerView menu = coins.findViewById(R.id.rvCoinMenuItem);
        assertEquals("0", text(coins.getWindow().getDecorView(), R.id.tvTotalCoin));

        // Row 2 offers a video: 0 + 150 = 150.
        clickRow(menu, 2);
        watchOffered(coins.getString(R.string.alert_watch_ads_1));
        assertEquals("150", text(coins.getWindow().getDecorView(), R.id.tvTotalCoin));

        // Row 1 opens the app's store details page so the user can share it. Coming back at once
        // credits nothing, and moving that share's start time 6 seconds back afterwards still
        // credits nothing.
        clickRow(menu, 1);
        assertTrue(nextStarted(coins).getDataString().contains("details?id=" + coins.getPackageName()));
        controller.pause().resume();
        assertEquals(150, new CoinManager(coins).getCoins());
        ReflectionHelpers.setField(coins, "timeStartShare", (long) ReflectionHelpers.getField(coins, "timeStartShare") - 6000);
        controller.pause().resume();
        assertEquals(150, new CoinManager(coins).getCoins());
        // A new share whose start is set 6 seconds back earns 80 once; the second resume adds
        // nothing, so 150 + 80 = 230.
        clickRow(menu, 1);
        ReflectionHelpers.setField(coins, "timeStartShare", System.currentTimeMillis() - 6000);
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(230, new CoinManager(coins).getCoins());

        // Check-in from row 0 closes its dialog and adds 50: 230 + 50 = 280, which also shows as
        // the daily total.
        clickRow(menu, 0);
        Dialog checkin = latestDialog();
        assertTrue(checkin instanceof CheckinDialog);
        checkin.findViewById(R.id.btnCheckIn).performClick();
        idle();
        assertFalse(checkin.isShowing());
        assertEquals("280", text(coins.getWindow().getDecorView(), R.id.tvTotalCoin));
        assertEquals("280", text(coins.getWindow().getDecorView(), R.id.tvDailyCoin));
    }

    @Test
    public void checkinCycleGivesEachDayOnceAndShowsOnMainOncePerDay() {
        // With six consecutive days recorded, this check-in pays 1000 onto an empty balance.
        Saver.write(context(), "numberDayCheckin", 6);
        MainActivity main = launch(MainActivity.class);
        Dialog checkin = latestDialog();
        assertTrue(checkin instanceof CheckinDialog);
        assertEquals("Consecutive check-in: 6 Days", text(checkin.getWindow().getDecorView(), R.id.tvNoteCheckin));
        checkin.findViewById(R.id.btnCheckIn).performClick();
        idle();
        assertEquals(1000, new CoinManager(main).getCoins());

        launch(MainActivity.class);
        // A second launch on the same day shows no new dialog, so the latest dialog is still the
        // first one.
        assertTrue(latestDialog() == checkin);
        // Shown again on the same day, the dialog shows the alert and a count restarted at 0, and
        // its button adds nothing.
        new CheckinDialog(main, coin -> new CoinManager(main).addCoins(coin)).show();
        Dialog again = latestDialog();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvAlert).getVisibility());
        assertEquals("Consecutive check-in: 0 Days", text(again.getWindow().getDecorView(), R.id.tvNoteCheckin));
        again.findViewById(R.id.btnCheckIn).performClick();
        assertEquals(1000, new CoinManager(main).getCoins());
    }

    @Test
    public void mainCoinActionsAndDrawerOfferVideosAndOpenCoins() {
        MainActivity main = launch(MainActivity.class);
        latestDialog().dismiss();
        Menu menu = shadowOf(main).getOptionsMenu();
        // Item 0 of the options menu opens the coin screen; item 1 offers a video worth 150.
        assertEquals("Coin", menu.getItem(0).getTitle().toString());
        main.onOptionsItemSelected(menu.getItem(0));
        assertEquals(CoinActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        main.onOptionsItemSelected(menu.getItem(1));
        idle();
        watchOffered(main.getString(R.string.alert_watch_ads_1));
        assertEquals(150, new CoinManager(main).getCoins());

        NavigationView navigation = main.findViewById(R.id.nav_view);
        // The drawer's more-coin entry offers another video: 150 + 150 = 300.
        navigation.getMenu().performIdentifierAction(R.id.nav_more_coin, 0);
        idle();
        watchOffered(main.getString(R.string.alert_watch_ads_1));
        assertEquals(300, new CoinManager(main).getCoins());
    }

    @Test
    public void notEnoughCoinsOffersAVideoThatMayFailToLoad() throws Exception {
        sync();
        // With the servers synced and jp as the country, connecting with an empty balance leads,
        // after the alert's positive button, to the not-enough-coins video offer.
        Saver.write(context(), "current_country", "jp");
        MainActivity main = launch(MainActivity.class);
        latestDialog().dismiss();

        click(main, R.id.main_btnConnect);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Set just before watch is tapped, so the video fails to load: nothing is credited and the
        // offer closes.
        MobileAds.setLoadFails(true);
        watchOffered(main.getString(R.string.alert_not_enough_coin));
        assertEquals(0, new CoinManager(main).getCoins());
        assertFalse(latestDialog().isShowing());

        // With loading restored, the same path credits 150.
        MobileAds.setLoadFails(false);
        click(main, R.id.main_btnConnect);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        watchOffered(main.getString(R.string.alert_not_enough_coin));
        assertEquals(150, new CoinManager(main).getCoins());
    }
}
