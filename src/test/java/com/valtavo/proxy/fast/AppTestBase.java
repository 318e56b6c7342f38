/*
 * Base class for app tests under Robolectric. A local HTTP backend runs for the whole test class,
 * static singletons are cleared before each test, and helper methods drive the main looper. Tests
 * open screens through start or launch, which record controllers for closeAll, act through click
 * and clickRow, which idle afterwards, and read results through texts, saved, nextStarted and
 * latestDialog. Because idle advances the main looper by 500 ms, work posted through a main-thread
 * Handler, as VpnManager does, has already run when an assertion follows.
 */
package com.valtavo.proxy.fast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;



import com.android.activity.AdsHelper;
import com.android.feature.ServerData;
import com.android.utils.PathManager;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.valtavo.vpnlib.Saver;
import com.valtavo.vpnlib.VpnManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Runs the app's classes under Robolectric against the backend stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static HttpServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the system pick a free port; the next line reads it back and publishes the
        // address as the vpn.backend system property.
        backend = BackendServer.start(0, Path.of("stubs/backend/data"));
        System.setProperty("vpn.backend", "http://127.0.0.1:" + backend.getAddress().getPort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    @Before
    public void resetSingletons() {
        // Static state survives between tests in the same run, so each test starts with a fresh
        // VpnManager that has no config or listeners, a fresh AdsHelper and no cached categories.
        ReflectionHelpers.setStaticField(VpnManager.class, "instance", null);
        ReflectionHelpers.setStaticField(VpnManager.class, "config", null);
        ReflectionHelpers.setStaticField(AdsHelper.class, "instance", null);
        ServerData.listCategories = null;
        // By default ads load and frames run; individual tests switch these off.
        MobileAds.setLoadFails(false);
        ShadowChoreographer.setPaused(false);
        // The VPN permission was granted earlier unless a test takes it back.
        ShadowVpnService.setPrepareResult(null);
    }

    Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs everything due on the main looper within the next 500 ms of its clock, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Syncs the server list from the backend stand-in as the splash does, and waits for it. */
    void sync() throws InterruptedException {
        JsonObject body = new JsonObject();
        body.addProperty("packagename", context().getPackageName());
        body.addProperty("versioncode", "25");
        ServerData.syncData(context(), PathManager.getServerList(), PathManager.getServerForm(),
                PathManager.getServerProfile(), PathManager.getServerProfileNew(), body.toString());
        // Polls at most 100 times, 100 ms apart, so it gives up after about 10 seconds and returns
        // whether or not data arrived.
        for (int i = 0; i < 100 && ServerData.getData(context()) == null; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Every screen opened so far, in opening order, so that closeAll can tear them all down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start, resume and first layout; then the looper
        // is idled.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller;
    }

    <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return start(activityClass, intent).get();
    }

    /** Closes every screen opened so far, as the system does with those the user left. */
    void closeAll() {
        for (ActivityController<?> controller : controllers) {
            // Follows the lifecycle order; the list is then cleared so that a second call does not
            // destroy a screen twice.
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(context(), activityClass));
    }

    static Intent nextStarted(Activity activity) {
        // Each call consumes one started intent and returns null when none are left, so assertions
        // read intents in the order they were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the VPN service that the screen started, as the system would. */
    static OpenVPNService runStartedService() {
        // Takes the service intent from the application, so this must follow the startService
        // call; create, then startCommand with flags 0 and start id 1, runs the service as the
        // system would.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class, intent).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    static void clickRow(RecyclerView list, int position) {
        // The row must already be laid out, otherwise findViewHolderForAdapterPosition returns
        // null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every text shown under the view, in layout order, and [id] for each image shown. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view also hides its whole subtree, because its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Images without an id are skipped because they have no entry name; for example, a visible
        // TextView reading Hi above an ImageView ivFlag that has a drawable gives Hi, then
        // [ivFlag].
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            texts.add("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static String saved(Context context, String key) {
        return Saver.readString(context, key, "");
    }
}
