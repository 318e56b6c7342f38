/*
 * Opens the remaining screens and widgets and checks what each tap starts, through nextStarted for
 * started intents and alertTitle for alert dialogs. Contact and share actions are wrapped in a
 * chooser, so their payload is read from the EXTRA_INTENT of the started intent. The app-selection
 * test also follows the saved exclusions into the VPN service start and its notification.
 */
package com.valtavo.proxy.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dialog.RateDialog;
import com.android.view.ClockView;
import com.android.view.ConnectButtonView;
import com.google.android.material.navigation.NavigationView;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.VpnManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * The other screens: introduction, drawer, app selection, the library's menu, and the widgets.
 */
public class ScreensTest extends AppTestBase {

    private static String alertTitle() {
        // Reads the title of the most recent AlertDialog through its shadow, so an alert must have
        // been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void introductionPagesAndPolicy() {
        IntroductionActivity introduction = launch(IntroductionActivity.class);
        RecyclerView pages = introduction.findViewById(R.id.rvImageIntroduct);
        // There are four introduction pages; tapping next once starts no screen.
        assertEquals(4, pages.getAdapter().getItemCount());
        click(introduction, R.id.tvActionNext);
        assertEquals(null, nextStarted(introduction));
        click(introduction, R.id.tvPolicy);
        assertEquals(introduction.getString(R.string.policy_title), alertTitle());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndDialogs() {
        MainActivity main = launch(MainActivity.class);
        latestDialog().dismiss();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        assertEquals("VPN Proxy", ((TextView) navigation.getHeaderView(0).findViewById(R.id.nav_header_title)).getText().toString());

        navigation.getMenu().performIdentifierAction(R.id.nav_apps, 0);
        assertEquals(SearchAppActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.nav_contact_us, 0);
        // Contact starts a chooser whose wrapped intent is a SENDTO.
        assertEquals(Intent.ACTION_SENDTO, nextStarted(main).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertTrue(nextStarted(main).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("id=" + main.getPackageName()));
        navigation.getMenu().performIdentifierAction(R.id.nav_policy, 0);
        assertEquals(main.getString(R.string.policy_title), alertTitle());
        navigation.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(main.getString(R.string.rate_title), alertTitle());
        // Accepting the rate alert opens the app's store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), nextStarted(main).getDataString());
    }

    @Test
    public void appSelectionSavesTheAppsThatTheVpnLeavesOut() throws Exception {
        // Three launchable apps are installed, each with a launcher entry, so that they appear in
        // the app list.
        for (String name : new String[]{"Mail", "Maps", "Notes"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "org.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(context().getPackageManager()).installPackage(info);
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new android.content.pm.ActivityInfo();
            launcher.activityInfo.packageName = info.packageName;
            launcher.activityInfo.name = info.packageName + ".Main";
            shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }
        SearchAppActivity search = launch(SearchAppActivity.class);
        RecyclerView apps = search.findViewById(R.id.rvApps);
        // The list fills asynchronously, so this waits up to 100 rounds of 50 ms, idling each
        // round; other installed packages can push the count above 3.
        for (int i = 0; i < 100 && apps.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(apps.getAdapter().getItemCount() >= 3);

        ((EditText) search.findViewById(R.id.edtSearch)).setText("MAP");
        idle();
        // The filter ignores case: MAP matches only Maps, while MA matches Mail and Maps.
        assertEquals(1, apps.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.edtSearch)).setText("MA");
        idle();
        assertEquals(2, apps.getAdapter().getItemCount());
        // Tapping the second match marks Maps, and apply stores the marked packages as a JSON
        // array under notSelectedApp.
        clickRow(apps, 1);
        click(search, R.id.btnApply);
        assertEquals("[\"org.example.maps\"]", saved(context(), "notSelectedApp"));

        // A config is set by the time the VPN starts, since after the reset a null config would
        // pass no excluded apps.
        ShadowChoreographer.setPaused(true);
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        VpnManager.getInstance().startVpn(splash, new ArrayList<>(), "", "");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startVpn passes the saved exclusion through EXTRA_DISALLOWED_APPS.
        assertEquals(Arrays.asList("org.example.maps"),
                Arrays.asList(service.getStringArrayExtra(OpenVPNService.EXTRA_DISALLOWED_APPS)));
        // The state is still connecting, so startVpn's notification carries the config's
        // not-connected icon, which the app sets to ic_list_uk.
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(R.drawable.ic_list_uk, shadowOf(notifications).getAllNotifications().get(0).getSmallIcon().getResId());
    }

    @Test
    public void menuScreenLinksAndBack() {
        LibraryScreens.MenuScreen menu = launch(LibraryScreens.MenuScreen.class);
        click(menu, R.id.menu_contact);
        // Contact wraps an intent addressed to MenuScreen's email, and policy opens MenuScreen's
        // link as the intent data.
        assertEquals("support@example.org",
                nextStarted(menu).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData().getSchemeSpecificPart());
        click(menu, R.id.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(menu).getAction());
        click(menu, R.id.menu_policy);
        assertEquals("https://example.org/policy", nextStarted(menu).getDataString());
        click(menu, R.id.menu_rate);
        assertEquals(menu.getString(R.string.rate_title), alertTitle());
        click(menu, R.id.backBtn);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void clockButtonAndRateCountRules() {
        LibraryScreens.MenuScreen activity = launch(LibraryScreens.MenuScreen.class);
        ClockView clock = new ClockView(activity, null);
        // 3723000 ms is 1 h 2 min 3 s, shown as 01 : 02 : 03.
        clock.setTimeStart(System.currentTimeMillis() - 3723000);
        assertEquals("01 : 02 : 03", clock.getText().toString());
        ConnectButtonView button = new ConnectButtonView(activity, null);
        // The constructor starts at status 1; statuses 2 and 3 change the word.
        assertEquals("CONNECT", button.getText().toString());
        button.setStatus(2);
        assertEquals("CONNECTING", button.getText().toString());
        button.setStatus(3);
        assertEquals("CONNECTED", button.getText().toString());

        // The first two calls show no rate alert, and the third shows it.
        RateDialog.show(activity);
        RateDialog.show(activity);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        RateDialog.show(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
