/*
 * Keeps one process-wide VPN state machine with three states: idle, connecting and connected.
 * Calls from screens drive it, along with status and byte-count reports from OpenVPNService.
 * startVpn must come first, because it records the application context that notifications and the
 * speed store need, and it moves to connecting, the only state in which onStatus is accepted.
 * Every listener call is posted to the main looper, and the status notification reuses one id, so
 * each new state replaces the last.
 */
package com.valtavo.vpnlib;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Locale;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Runs the VPN service for the screens: permission, start and stop, and the state and traffic it
 * reports, handed to the listeners on the main thread, kept in "speed_in" / "speed_out" and shown
 * in the status notification.
 */
public class VpnManager implements OpenVPNService.StatusListener {
    public interface OnVPNStateListener {
        void onConnected();

        void onDisconnected();

        void onConnectFailed();
    }

    public interface OnTrafficUpdate {
        void onUpdate(String upload, String download);
    }

    public static final int REQUEST_VPN_PERMISSION = 70;
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static VpnManager instance;
    private static VpnNotifyConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVPNStateListener stateListener;
    private OnTrafficUpdate trafficListener;
    private Context context;
    private int state = STATE_IDLE;
    private boolean paused = false;

    /**
     * Registers itself as the service's status listener only when first created; the method is
     * synchronized so two threads cannot each make an instance.
     */
    public static synchronized VpnManager getInstance() {
        if (instance == null) {
            instance = new VpnManager();
            OpenVPNService.setStatusListener(instance);
        }
        return instance;
    }

    /**
     * The config is static, so it applies to whichever instance exists; without it startVpn
     * excludes no apps and showNotification does nothing.
     */
    public static void setConfig(VpnNotifyConfig vpnNotifyConfig) {
        config = vpnNotifyConfig;
    }

    public void setStateListener(OnVPNStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setTrafficListener(OnTrafficUpdate trafficListener) {
        this.trafficListener = trafficListener;
    }

    /**
     * Asks for the VPN permission; the answer comes back to the activity as request 70.
     */
    public void startRequestActivity(Activity activity) {
        // prepare returns null once the user has granted VPN permission; then nothing is started
        // and no result comes back to the activity.
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_VPN_PERMISSION);
        }
    }

    public boolean checkVpnAvailable(Context context) {
        return VpnService.prepare(context) == null;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public void startVpn(Activity activity, ArrayList<String> configDatas, String user, String pass) {
        context = activity.getApplicationContext();
        // Set before the service starts, so that onStatus accepts the status report the service
        // sends.
        state = STATE_CONNECTING;
        activity.startService(new Intent(activity, OpenVPNService.class)
                .putStringArrayListExtra(OpenVPNService.EXTRA_CONFIGS, configDatas)
                .putExtra(OpenVPNService.EXTRA_USER, user)
                .putExtra(OpenVPNService.EXTRA_PASS, pass)
                .putExtra(OpenVPNService.EXTRA_DISALLOWED_APPS, config == null ? new String[0] : config.getDisableAppList()));
        // isConnected is false here, so the notification gets the not-connected icon and is not
        // ongoing.
        showNotification("Connecting");
    }

    /**
     * Stops the service. Listeners hear of it when it was connected, or when cancel stops an
     * attempt still in progress.
     */
    public void stopVpn(Context context, boolean cancel) {
        // Read before the state is reset, since the reset would erase which case applied; a stop
        // while idle never reports.
        boolean report = state == STATE_CONNECTED || (cancel && state == STATE_CONNECTING);
        state = STATE_IDLE;
        context.stopService(new Intent(context, OpenVPNService.class));
        // Uses the context field saved by startVpn, not the parameter, and runs after the reset so
        // that the icon and the ongoing flag show the idle state.
        showNotification("Not connected");
        if (report) {
            handler.post(() -> {
                if (stateListener != null) stateListener.onDisconnected();
            });
        }
    }

    @Override
    public void onStatus(boolean connected, String remote) {
        // A report for an attempt that was stopped meanwhile is dropped.
        if (state != STATE_CONNECTING) {
            return;
        }
        // Set before the notification so that its icon and ongoing flag follow the result; a
        // failed attempt returns to idle.
        state = connected ? STATE_CONNECTED : STATE_IDLE;
        showNotification(connected ? "Connected to " + remote : "Not connected");
        handler.post(() -> {
            if (stateListener == null) return;
            if (connected) stateListener.onConnected();
            else stateListener.onConnectFailed();
        });
    }

    @Override
    public void onByteCount(long in, long out, long diffIn, long diffOut) {
        // Counts are ignored unless connected, which also keeps Saver from getting a null context
        // before the first startVpn.
        if (state != STATE_CONNECTED) {
            return;
        }
        // The engine counts once a second, so each count's share is the speed.
        Saver.write(context, "speed_in", formatBytes(diffIn) + "/s");
        Saver.write(context, "speed_out", formatBytes(diffOut) + "/s");
        if (!paused) {
            handler.post(() -> {
                // The out total is passed as upload and the in total as download; both are running
                // totals, unlike the per-second speeds saved above.
                if (trafficListener != null) trafficListener.onUpdate(formatBytes(out), formatBytes(in));
            });
        }
    }

    /**
     * Divides by 1024 and keeps one decimal, with a US locale so the separator is always a dot;
     * for example, 1536 bytes gives 1.5 kb.
     */
    private static String formatBytes(long bytes) {
        return String.format(Locale.US, "%.1f kb", bytes / 1024f);
    }

    private void showNotification(String text) {
        if (config == null || context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists still leaves just one channel, so this
            // may run on every call.
            manager.createNotificationChannel(new NotificationChannel("vpn", "VPN", NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, config.getActivity()),
                PendingIntent.FLAG_IMMUTABLE);
        // Id 1 makes every call replace the previous status notification; the notification is
        // ongoing only while connected.
        manager.notify(1, new NotificationCompat.Builder(context, "vpn")
                .setSmallIcon(isConnected() ? config.getConnectedIcon() : config.getNotConnectedIcon())
                .setContentTitle(text)
                .setContentIntent(open)
                .setOngoing(isConnected())
                .build());
    }

    /**
     * While the screen is away, traffic is only kept, not handed to it.
     */
    public void onPause(Activity activity) {
        // onByteCount still saves the speeds while paused; only the posts to the traffic listener
        // are skipped.
        paused = true;
    }

    public void onResume(Activity activity) {
        paused = false;
    }
}
