/*
 * Drives connecting and disconnecting from MainActivity and from the library's no-drawer screen
 * under Robolectric. A tap on connect leads, through a picked country, a coin confirmation or a
 * VPN permission request, to a started OpenVPNService. runStartedService then runs that service,
 * and the button's status and the screen's labels are checked after each step. Coins are set
 * before launch and read afterwards, so the tests check that a connection's cost is taken once and
 * that a failed connect takes nothing.
 */
package com.valtavo.proxy.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.utils.CoinManager;
import com.android.view.ConnectButtonView;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Connecting and disconnecting from the main screens.
 */
public class VpnTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the button's numeric status; these tests pair 1 with TAP TO CONNECT and 3 with TAP TO
     * DISCONNECT.
     */
    private static int status(Activity activity) {
        return ((ConnectButtonView) activity.findViewById(R.id.main_btnConnect)).getStatus();
    }

    /**
     * Dismisses the dialog that MainActivity leaves showing at launch before the test uses the
     * screen.
     */
    private MainActivity openMain() {
        MainActivity main = launch(MainActivity.class);
        latestDialog().dismiss();
        return main;
    }

    @Test
    public void mainPicksAServerThenConnectsAndDisconnects() throws Exception {
        sync();
        // 150 coins cover the 100 that the confirmation asks for, which leaves 50.
        new CoinManager(context()).addCoins(150);
        MainActivity main = openMain();

        // The first connect tap starts SelectCountry rather than connecting.
        click(main, R.id.main_btnConnect);
        Intent pick = nextStarted(main);
        assertEquals(SelectCountry.class.getName(), pick.getComponent().getClassName());
        SelectCountry select = launch(SelectCountry.class, pick);
        View all = ((RecyclerView) select.findViewById(R.id.rvCategory)).findViewHolderForAdapterPosition(0).itemView;
        all.findViewById(R.id.layoutCategory).performClick();
        idle();
        clickRow(all.findViewById(R.id.rvCountries), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // Robolectric does not hand select's result back to main on its own, so it is fed in here;
        // main then asks to confirm the cost.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You will lost 100 coins", shadowOf(confirm).getMessage().toString());
        // Confirming starts the connection, with status 2 before the service has run.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, status(main));

        main.onUpdate("0.0 kb", "0.0 kb");
        OpenVPNService service = runStartedService();
        assertEquals(3, status(main));
        assertEquals("TAP TO DISCONNECT", text(main, R.id.tv_status));
        // The cost is taken once the connection is up: 150 − 100 = 50.
        assertEquals(50, new CoinManager(context()).getCoins());
        // count(2048, 1024) reaches main through the status listener; after 2 s of main-looper
        // time the labels read 2.0 and 1.0 kb/s.
        service.count(2048, 1024);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("2.0 kb/s", text(main, R.id.main_tvDownload));
        assertEquals("1.0 kb/s", text(main, R.id.main_tvUpload));

        // A tap while connected disconnects at once, with no dialog, and starts the Disconnect
        // report with the row 1 server's name and the last upload rate; the coins stay at 50.
        click(main, R.id.main_btnConnect);
        assertEquals(1, status(main));
        assertEquals("TAP TO CONNECT", text(main, R.id.tv_status));
        Intent report = nextStarted(main);
        assertEquals(Disconnect.class.getName(), report.getComponent().getClassName());
        Disconnect disconnect = launch(Disconnect.class, report);
        assertTrue(texts(disconnect).contains("United States Premium"));
        assertEquals("1.0 kb/s", text(disconnect, R.id.disconnect_upload));
        assertEquals(50, new CoinManager(context()).getCoins());
    }

    @Test
    public void askingForThePermissionThenConnecting() throws Exception {
        sync();
        Saver.write(context(), "current_country", "us");
        // A non-null prepare result means VpnService.prepare reports that permission is still
        // needed, so the tap starts that intent and the status stays at 1.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        ActivityController<MainActivity> controller = start(MainActivity.class, new Intent(context(), MainActivity.class));
        latestDialog().dismiss();
        MainActivity main = controller.get();

        click(main, R.id.main_btnConnect);
        Intent request = nextStarted(main);
        assertEquals("android.net.vpn.PREPARE", request.getAction());
        assertEquals(1, status(main));

        // With the prepare result cleared, permission counts as held; the result, followed by a
        // pause and a resume, lets MainActivity go on and start the service.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        controller.pause().resume();
        idle();
        runStartedService();
        assertEquals(3, status(main));
    }

    @Test
    public void aFailedConnectAlertsAndTakesNothing() {
        new CoinManager(context()).addCoins(10);
        // No sync here: the current country is a Germany entry stored as JSON with type "2".
        Saver.write(context(), "current_country", "{\"country\":\"de\",\"countryLong\":\"Germany\",\"type\":\"2\"}");
        MainActivity main = openMain();

        click(main, R.id.main_btnConnect);
        assertEquals(2, status(main));
        // The service reports a failed start, so main goes back to status 1, shows
        // alert_connect_failed, clears current_country and keeps all 10 coins.
        runStartedService();

        assertEquals(1, status(main));
        assertEquals(main.getString(R.string.alert_connect_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", saved(context(), "current_country"));
        assertEquals(10, new CoinManager(context()).getCoins());
    }

    @Test
    public void screenWithoutDrawerConnectsDisconnectsAndOpensMenuAndSpeed() throws Exception {
        sync();
        // A bare short code stored before launch is enough for the screen to show United Kingdom.
        Saver.write(context(), "current_country", "uk");
        LibraryScreens.NoDrawerScreen screen = launch(LibraryScreens.NoDrawerScreen.class);
        assertEquals("United Kingdom", text(screen, R.id.main_tvCountry));

        // A tap on the status label connects as the button does.
        click(screen, R.id.tv_status);
        assertEquals(2, status(screen));
        runStartedService();
        assertEquals(3, status(screen));
        click(screen, R.id.main_btnConnect);
        assertEquals(1, status(screen));

        click(screen, R.id.main_btnMenu);
        assertEquals(LibraryScreens.MenuScreen.class.getName(), nextStarted(screen).getComponent().getClassName());
        // Speed starts a view intent whose data is the speed-test page checked below.
        click(screen, R.id.main_btnSpeed);
        assertEquals("https://fast.com/", nextStarted(screen).getDataString());
        assertNotNull(screen);
    }
}
