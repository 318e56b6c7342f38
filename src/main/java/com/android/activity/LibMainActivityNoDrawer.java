/*
 * Runs the main VPN screen on top of the `VpnManager` singleton, with subclasses supplying the
 * layout and the activities it opens. `onCreate` registers this activity as `VpnManager`'s state
 * and traffic listener. A tap on the connect button first checks VPN permission (`isAccept`), then
 * either stops the tunnel or calls `startVpn`. `startVpn` itself cancels an attempt already in
 * progress. `VpnManager` answers through `onConnected` and `onDisconnected`, which store flags in
 * `Saver` before `connect()` or `disconnect()` update the button, the traffic labels, the clock
 * and the country selector. The keys "isConnecting" and "timeStartVpn" carry state across activity
 * instances.
 */
package com.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.feature.ServerData;
import com.android.model.Country;
import com.android.utils.ResourceHelper;
import com.android.view.ClockView;
import com.android.view.ConnectButtonView;
import com.jaeger.library.StatusBarUtil;
import com.valtavo.vpnlib.ConnectEvent;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;
import com.valtavo.vpnlib.VpnManager;

@SuppressLint("WrongViewCast")
public abstract class LibMainActivityNoDrawer extends LibBaseActivity implements VpnManager.OnVPNStateListener, VpnManager.OnTrafficUpdate {
    ImageView ivFlag;
    TextView tvCountry;
    CardView cvSelectCountry;
    TextView tvUpload;
    TextView tvDownload;
    TextView tvStatus;
    ConnectButtonView btnConnect;
    ClockView clockViewDuration;
    Country country;
    View btnSpeed;
    View btnMenu;

    /**
     * In-memory connection flags; `connect()` and `disconnect()` keep them consistent, and
     * `isConnecting` is also mirrored in `Saver`.
     */
    boolean isConnected = false;
    boolean isConnecting = false;
    /**
     * Starts true so a click before `onResume` is not routed to the permission request; `onResume`
     * then replaces it with the real availability check.
     */
    boolean isAccept = true;
    /**
     * Set only by a successful VPN permission result and consumed once in `onResume`, which then
     * starts the connection.
     */
    boolean isGetResult = false;

    /**
     * Periodic refresh of the speed labels, created in `connect()` and cancelled in `disconnect()`
     * and `onPause`.
     */
    CountDownTimer timer;
    public abstract int getLayoutId();

    protected abstract Class<? extends LibDisconnectActivity> getDisconnectClass();

    protected abstract String getServer();
    protected abstract String getServerProfile();
    protected abstract String getServerForm();
    protected abstract Class<? extends LibSelectCountryActivity2> getSelectCountryClass();
    protected abstract Class<? extends LibMenuActivity> getMenuClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The live state comes from `VpnManager`, while the connecting flag is read back from
        // storage so an attempt begun by an earlier instance of this screen is still seen.
        isConnected = VpnManager.getInstance().isConnected();
        isConnecting = Saver.readBoolean(this,"isConnecting",false);

        VpnManager.getInstance().setTrafficListener(this);
        VpnManager.getInstance().setStateListener(this);

        initView();
        int color = ResourceHelper.getColor(getApplicationContext(), "StatusBarColor", 0);
        StatusBarUtil.setColor(this, color);
    }

    @Override
    public void initView() {
        this.tvUpload = findViewById(R.id.main_tvUpload);
        this.tvDownload = findViewById(R.id.main_tvDownload);

        this.clockViewDuration = findViewById(R.id.main_ClockViewDuration);
        this.cvSelectCountry = findViewById(R.id.main_cvSelectCountry);
        this.tvCountry = findViewById(R.id.main_tvCountry);
        this.ivFlag = findViewById(R.id.main_ivFlag);

        this.btnMenu = findViewById(R.id.main_btnMenu);
        this.btnSpeed = findViewById(R.id.main_btnSpeed);
        this.tvStatus = findViewById(R.id.tv_status);
        this.setupConnectButton();
        // Hides the traffic labels and clock first; they become visible only in `connect()`.
        this.onOpen();
        this.countryChange();
        if (cvSelectCountry !=null) {
            cvSelectCountry.setOnClickListener(v -> {
                // A pending connection attempt is stopped and the UI reset before the country list
                // opens, so the attempt does not continue while another server is picked.
                if (LibMainActivityNoDrawer.this.isConnecting) {
                    VpnManager.getInstance().stopVpn(LibMainActivityNoDrawer.this, false);
                    LibMainActivityNoDrawer.this.disconnect();
                }
                startActivity(new Intent(getApplicationContext(),getSelectCountryClass()));
                overridePendingTransition(R.anim.right_in, R.anim.stay);
            });
        }
        if (btnSpeed != null)
            btnSpeed.setOnClickListener(v -> startSpeed());
        if (btnMenu != null)
            btnMenu.setOnClickListener(v -> openMenu());
    }

    protected void startSpeed() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fast.com/")));
    }

    protected void openMenu() {
        Intent intent = new Intent(getApplicationContext(), getMenuClass());
        // `FLAG_ACTIVITY_NO_HISTORY` keeps the menu off the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.stay);
    }
    private void setupConnectButton() {
        btnConnect = findViewById(R.id.main_btnConnect);
        btnConnect.setOnClickListener(onBtnConnectClick);
        // The status text shares the connect handler, so it must exist in every layout that uses
        // this class; unlike the other views, it is not null-checked.
        tvStatus.setOnClickListener(onBtnConnectClick);
        // The button starts in status 1, the same value `disconnect()` sets.
        btnConnect.setStatus(1);
    }

    private void countryChange() {
        // Re-read on each call, because the selection screen may have stored a new country; the
        // flag and name stay unchanged when no country is returned.
        this.country = ServerData.getCountry(getApplicationContext());
        if (this.ivFlag !=null && this.country!=null) {
            this.ivFlag.setBackground(country.getFlag(this.getApplicationContext()));
        }
        if (this.tvCountry != null && this.country != null) {
            this.tvCountry.setText(country.getCountryLong());
        }
    }

    @Override
    public void onBackPressed() {
        // Layouts without a drawer return null here, and back then falls through to the default
        // behaviour.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted VPN permission request counts; `onResume` runs after this and sees
        // `isGetResult`.
        if (resultCode == RESULT_OK && requestCode == VpnManager.REQUEST_VPN_PERMISSION) {
            this.isAccept = true;
            this.isGetResult = true;
            Log.d("ICT", "onActivityResult: ");
        }
    }

    private View.OnClickListener onBtnConnectClick = v -> {
        // Without permission, the tap launches the system request instead of connecting; the
        // result comes back through `onActivityResult`.
        if (!this.isAccept) {
            VpnManager.getInstance().startRequestActivity(LibMainActivityNoDrawer.this);
            return;
        }
        if(isConnected){
            Log.d("ICT", "onBtConnectClicked: disconnect");
            VpnManager.getInstance().stopVpn(getApplicationContext(),false);
            disconnect();
        }else{
            startVpn();
        }
    };

    private void startVpn() {
        // A second tap during an attempt cancels it, so the same button both starts and aborts a
        // connection.
        if (this.isConnecting) {
            Log.d("ICT", "Isconnecting disconnect");
            VpnManager.getInstance().stopVpn(this, false);
            disconnect();
        } else {
            Log.d("ICT", "onBtConnectClicked: vpn check");
            // With no stored server there is nothing to connect to, and the UI stays idle.
            if (country == null) {
                Log.d("ICT", "startVpn: country null");
                return;
            }

            // The UI switches to connecting before the request, so a fast callback to
            // `onConnected` is not overwritten by status 2.
            onConnecting();
            Log.d("ICT", "onBtConnectClicked: connect");
            Log.d("ICT", "onBtConnectClicked: "+country.getConfigDatas());
            VpnManager.getInstance().startVpn(LibMainActivityNoDrawer.this, country.getConfigDatas(),"","");
        }
    }

    public void onMessageEvent(ConnectEvent event) {
        // Only a disconnect event that did not come from `onResume` opens the summary screen;
        // connect events do nothing here.
        if (event.isConnect) {
        } else if (!event.onResume) {
            Intent intent = new Intent(getApplicationContext(), getDisconnectClass());
            Bundle bundle = new Bundle();
            bundle.putString("country_name", country.getCountryLong());
            bundle.putString("country_code", country.getCountryShort());
            bundle.putString("uploaded", event.out);
            bundle.putString("downloaded", event.in);
            // If "timeStartVpn" was never saved, the default is the current time, so the duration
            // comes out as zero.
            bundle.putString("duration", formatTime(System.currentTimeMillis() - Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis())));
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.stay);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VpnManager.getInstance().onPause(this);
        // The ticking refresh stops while the screen is not visible.
        if(this.timer != null){
            timer.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VpnManager.getInstance().onResume(this);
        if (this.clockViewDuration != null) {
            // Keeps the clock aligned with the stored start time when the screen returns.
            this.clockViewDuration.setTimeStart(Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis()));
        }
        // Permission is checked again on every resume, because the user may have granted or
        // revoked it elsewhere.
        this.isAccept = VpnManager.getInstance().checkVpnAvailable(this);
        this.countryChange();
        if (this.country == null) return;
        if (isGetResult) {
            Log.d("ICT", "onResume: ");
            isGetResult = false;
            // Completes the connection the user asked for before the permission dialog interrupted
            // it.
            startVpn();
        } else {
            if (isAccept) {
                onMessageEvent(new ConnectEvent(VpnManager.getInstance().isConnected(), true));
            }
        }
    }

    private String formatTime(long totalMillis){
        // Example: 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds, shown as "01
        // : 02 : 05".
        long totalSeconds = totalMillis / 1000L;
        long hours = totalSeconds / 3600L;
        long mins = totalSeconds%3600 /60L;
        long secs = totalSeconds%3600%60;

        // Each part below 10 gets a leading zero, and hours of 100 or more print in full.
        return (hours<10 ? "0"+hours: hours) + " : " + (mins<10 ? "0"+mins: mins)+" : "+(secs<10? "0"+secs: secs);
    }

    protected void onConnecting(){
        this.isConnecting = true;
        // Stored so that a recreated activity restores the connecting state in `onCreate`.
        Saver.write(this,"isConnecting",true);
        btnConnect.setStatus(2);
        if (cvSelectCountry != null) {
            cvSelectCountry.setAlpha(0.5f);
            cvSelectCountry.setEnabled(false);
        }
    }

    @Override
    public void onConnectFailed(){

    }

    protected void connect() {
        this.isConnected = true;
        this.isConnecting = false;
        btnConnect.setStatus(3);
        if (tvUpload != null && tvDownload !=null) {
            // A duration of `Long.MAX_VALUE` means the timer in practice never finishes; every
            // 1000 ms it copies the speeds stored in `Saver`, with "0 kb/s" when none exist.
            timer = new CountDownTimer(Long.MAX_VALUE, 1000L) {
                @Override
                public void onTick(long l) {
                    tvUpload.setText(Saver.readString(getApplicationContext(), "speed_out", "0 kb/s"));
                    tvDownload.setText(Saver.readString(getApplicationContext(), "speed_in", "0 kb/s"));
                }

                @Override
                public void onFinish() {
                }
            };

            timer.start();
        }

        if (this.clockViewDuration != null) {
            this.clockViewDuration.setVisibility(View.VISIBLE);
            // Reads the start time that `onConnected` writes just before calling this.
            this.clockViewDuration.setTimeStart(Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis()));
        }
        if (tvDownload != null)
            tvDownload.setVisibility(View.VISIBLE);
        if (tvUpload != null)
            tvUpload.setVisibility(View.VISIBLE);
        if (clockViewDuration != null)
            clockViewDuration.setVisibility(View.VISIBLE);

        if (cvSelectCountry != null) {
            cvSelectCountry.setAlpha(0.5f);
            cvSelectCountry.setEnabled(false);
        }
    }

    protected void disconnect() {
        this.isConnected = false;
        this.isConnecting = false;
        btnConnect.setStatus(1);
        if (this.timer != null){
            timer.cancel();
        }
        if (tvDownload != null)
            tvDownload.setVisibility(View.INVISIBLE);
        if (tvUpload != null)
            tvUpload.setVisibility(View.INVISIBLE);
        if (clockViewDuration != null)
            clockViewDuration.setVisibility(View.INVISIBLE);
        if (cvSelectCountry != null) {
            cvSelectCountry.setAlpha(1f);
            cvSelectCountry.setEnabled(true);
        }
    }

    @Override
    public void onConnected() {
        Saver.write(this,"isConnecting",false);
        // The timestamp must be written before `connect()`, which reads it for the clock.
        Saver.write(getApplicationContext(), "timeStartVpn", System.currentTimeMillis());
        connect();
    }

    @Override
    public void onDisconnected() {
        Saver.write(this,"isConnecting",false);
        disconnect();
    }

    @Override
    public void onUpdate(String upload, String download) {
        update(upload, download);
    }

    /**
     * Unlike `connect()`, this assumes both speed labels exist.
     */
    protected void update(String uploadSpeed, String downloadSpeed){
        tvUpload.setText(uploadSpeed);
        tvDownload.setText(downloadSpeed);
    }

    protected void onOpen(){
        if (tvUpload != null)
            tvUpload.setVisibility(View.INVISIBLE);
        if (tvDownload != null)
            tvDownload.setVisibility(View.INVISIBLE);
        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ids that are not in the current layout are skipped.
     */
    protected void setVisible(boolean show, int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

}
