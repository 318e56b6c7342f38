/*
 * Base activity for the main VPN screen: subclasses supply the layout, ad container, drawables,
 * contact details and target activity classes, and this class runs the connect flow around them.
 * Connection state is held in the isConnected and isConnecting flags, persisted through Saver, and
 * checked against whether OpenVPNService is running when the activity is created. Clicks and
 * VpnManager callbacks move the screen through onConnecting, connect and disconnect, which drive
 * btnConnect's status and the stats views. A country with a coin cost is confirmed on click,
 * checked again in startVpn and charged only in onConnected. Country choice and VPN permission
 * come back through onActivityResult, and a granted permission starts the VPN on the next
 * onResume.
 */
package com.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ShareCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.dialog.AlertAdsDialog;
import com.android.dialog.DialogPolicy;
import com.android.dialog.RateDialog;
import com.android.feature.ServerData;
import com.android.model.AdId;
import com.android.model.AdmobAdId;
import com.android.model.AdmobNativeAdId;
import com.android.model.Country;
import com.android.utils.AdsIdManager;
import com.android.utils.CoinManager;
import com.android.utils.ResourceHelper;
import com.android.utils.RewardAdsLoader;
import com.android.utils.TrackingManager;
import com.android.view.ClockView;
import com.android.view.ConnectButtonView;
import com.google.android.material.navigation.NavigationView;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;
import com.valtavo.vpnlib.VpnManager;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * btnConnect status codes follow their use here: 1 is set when idle, 2 by onConnecting and 3 by
 * connect, and update/onConnected compare against 3.
 */
@SuppressLint("WrongViewCast")
public abstract class LibMainActivity extends LibBaseActivity implements NavigationView.OnNavigationItemSelectedListener, VpnManager.OnVPNStateListener, VpnManager.OnTrafficUpdate {
    Group groupConnected;
    TextView tvDownload;
    TextView tvUpload;
    TextView tvCountry;
    TextView tvStatus;
    ConnectButtonView btnConnect;
    ImageView ivFlag;
    ClockView clockViewDuration;
    FrameLayout cvSelectCountry;
    CountDownTimer timer;
    private RewardAdsLoader rewardAdsLoader;
    Country country;
    ImageView ivCountryCoin;
    TextView tvCountryCoin;
    private CoinManager coinManager;
    /**
     * Posts runnableStopService 3 seconds after a disconnect or failure; onDestroy removes any
     * pending post.
     */
    private Handler handler = new Handler();
    /**
     * Makes the same stopVpn call, with false, that the connect button uses for a normal
     * disconnect.
     */
    private Runnable runnableStopService = () -> VpnManager.getInstance().stopVpn(LibMainActivity.this, false);

    boolean isConnected = false;
    /**
     * Starts true and is refreshed from VpnManager.checkVpnAvailable in every onResume; while
     * false, the connect button opens the permission request.
     */
    boolean isAccept = true;
    boolean isConnecting = false;
    /**
     * Set when the VPN permission result is OK and consumed once by onResume, which then calls
     * startVpn.
     */
    boolean isGetResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout is inflated without a parent and then added into the base layout's
        // container frame.
        View contentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(R.layout.lib_activity_main);
        ((FrameLayout) findViewById(R.id.container)).addView(contentView);
        // Must exist before any click or VPN callback, since startVpn and onConnected read and
        // charge coins through it.
        coinManager = new CoinManager(this);
        loadAds();
        // Restores the flags that onConnecting, onConnected, onDisconnected and onConnectFailed
        // persist.
        isConnected = Saver.readBoolean(this, "isConnected", false);
        isConnecting = Saver.readBoolean(this, "isConnecting", false);
        Log.d("MainActivity", "isConnected: " + isConnected);
        Log.d("MainActivity", "isConnecting: " + isConnecting);
        // Registered before the views are found, so callbacks must tolerate views that are not yet
        // set.
        VpnManager.getInstance().setStateListener(this);
        VpnManager.getInstance().setTrafficListener(this);
        // Reconciles saved flags with the service: with no service running both flags become
        // false; with the service running and not connecting, the screen is treated as connected
        // even if the saved flag was false.
        if (!isMyServiceRunning(OpenVPNService.class)) {
            isConnecting = false;
            isConnected = false;
        } else {
            if (!isConnecting) {
                isConnected = true;
            }
        }
        showCheckInDialogFirstTime();
        initDrawer();
        initNavigation();
        initView();
    }

    private void loadAds() {
        AdsHelper.getInstance().init(this, AdsIdManager.getAdmobAppId());
        // The banner gets two ids, a standard banner and a native one, passed in this order.
        AdId[] adIds = new AdId[]{new AdmobAdId(AdsIdManager.getAdmobMainBanner()), new AdmobNativeAdId(AdsIdManager.getAdmobMainBannerNative())};
        AdsHelper.getInstance().loadBanner(getLinearAds(), adIds);
    }

    public abstract LinearLayout getLinearAds();

    public abstract void showCheckInDialogFirstTime();

    private void initDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Colors are looked up by resource name, with the given default when the name is not
        // found.
        toolbar.setBackgroundColor(ResourceHelper.getColor(getApplicationContext(), "ActionBarColor", Color.WHITE));

        Drawable icDrawable = getResources().getDrawable(R.drawable.ic_menu);
        icDrawable.setColorFilter(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", Color.BLACK), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(icDrawable);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title color is injected through an HTML font tag around the app name.
            getSupportActionBar().setTitle(Html.fromHtml("<font color='" + ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0) + "'>" + getAppName() + "</font>"));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle's own indicator is off, so the tinted ic_menu icon stays and the click
        // listener below opens the drawer.
        toggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationOnClickListener(view -> {
            // DrawerLayout.openDrawer throws IllegalArgumentException when no drawer view has
            // START gravity; it is printed and otherwise ignored.
            try {
                if (!drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.openDrawer(GravityCompat.START);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        });

        drawer.addDrawerListener(toggle);
        // Called after the listener is added so the toggle matches the drawer's current open
        // state.
        toggle.syncState();
    }

    private void initNavigation() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        int color = ResourceHelper.getColor(getApplicationContext(), "Main_MenuTextColor", Color.BLACK);
        // ColorStateList uses the first spec that matches the view state; all four entries get the
        // same color, so the menu text color never changes with state.
        int[][] state = new int[][]{
                new int[]{-android.R.attr.state_enabled}, //disabled
                new int[]{android.R.attr.state_enabled}, //enabled
                new int[]{-android.R.attr.state_checked}, //unchecked
                new int[]{android.R.attr.state_pressed}  //pressed
        };

        int[] colors = new int[]{
                color,
                color,
                color,
                color
        };

        ColorStateList itemTextColor = new ColorStateList(state, colors);
        // A null tint list keeps each menu icon's own colors.
        navigationView.setItemIconTintList(null);
        navigationView.setItemTextColor(itemTextColor);
        navigationView.setBackgroundColor(ResourceHelper.getColor(getApplicationContext(), "Main_MenuBackgroundColor", Color.WHITE));

        // Relies on the navigation view having a header at index 0.
        View headerView = navigationView.getHeaderView(0);

        TextView tvAppName = headerView.findViewById(R.id.nav_header_title);
        tvAppName.setText(getAppName());
        tvAppName.setTextColor(ResourceHelper.getColor(getApplicationContext(), "Main_MenuHeaderTextColor", Color.WHITE));
    }

    @Override
    public abstract int getLayoutId();

    private void setupConnectButton() {
        btnConnect = findViewById(R.id.main_btnConnect);
        btnConnect.setOnClickListener(onBtnConnectClick);
        // Starts idle; initView may move it to connecting or connected afterwards from the
        // restored flags.
        btnConnect.setStatus(1);
    }

    /**
     * Checks in order: no country opens the server list; no VPN permission starts the request;
     * connected stops; connecting stops with true; otherwise starts, asking for confirmation first
     * when the country costs coins.
     */
    private View.OnClickListener onBtnConnectClick = view -> {
        if (country == null) {
            startServerListScreen();
        } else {
            if (!isAccept) {
                VpnManager.getInstance().startRequestActivity(LibMainActivity.this);
                return;
            }
            if (isConnected) { // Starting disconnect
                Log.d("ICT", "onBtConnectClicked: disconnect");
                VpnManager.getInstance().stopVpn(getApplicationContext(), false);
            } else if (isConnecting) {
                VpnManager.getInstance().stopVpn(getApplicationContext(), true);
            } else {
                // With a balance of 100 and a cost of 30, OK sees 70 ≥ 0 and starts; with a cost
                // of 120 it shows the not-enough-coins dialog instead.
                if (country.getCoin() > 0 && !isConnecting && !isFinishing()) {
                    new AlertDialog.Builder(LibMainActivity.this)
                            .setMessage("You will lost " + LibMainActivity.this.country.getCoin() + " coins")
                            .setNegativeButton("Cancel", (dialog, which) -> {

                            }).setPositiveButton("OK", (dialog, which) -> {
                        // With no coinManager, OK does nothing.
                        if (coinManager != null) {
                            if (coinManager.getCoins() - country.getCoin() >= 0) {
                                prepareStartVPN();
                            } else {
                                showAlertNotEnoughCoins();
                            }
                        }
                    }).create().show();

                } else {
                    prepareStartVPN();
                }
            }
        }
    };

    private void prepareStartVPN() {
        // Preloads a full-screen ad only when none is loaded, so one can be shown once the
        // connection comes up.
        if (!AdsHelper.getInstance().isLoaded()) {
            AdsHelper.getInstance().loadFull(getApplicationContext(), new AdmobAdId(AdsIdManager.getAdmobFullDisconnect()));
        }
        startVpn();
    }

    @Override
    public void initView() {
        tvUpload = findViewById(R.id.main_tvUpload);
        tvDownload = findViewById(R.id.main_tvDownload);
        clockViewDuration = findViewById(R.id.main_ClockViewDuration);
        cvSelectCountry = findViewById(R.id.main_cvSelectCountry);
        tvCountry = findViewById(R.id.main_tvCountry);
        tvCountryCoin = findViewById(R.id.tvCountryCoin);
        ivCountryCoin = findViewById(R.id.ivCountryCoin);
        ivFlag = findViewById(R.id.main_ivFlag);
        groupConnected = findViewById(R.id.groupConnected);
        tvStatus = findViewById(R.id.tv_status);
        setupConnectButton();
        onOpen();
        countryChange();
        if (cvSelectCountry != null) {
            cvSelectCountry.setOnClickListener(view -> startServerListScreen());
        }
        if (isConnecting) {
            onConnecting();
        }
        if (isConnected) {
            if (isAccept) {
                connect();
                tvStatus.setText("TAP TO DISCONNECT");
            }
        }
    }

    private void countryChange() {
        // Null when no country has been chosen or it was cleared by disconnect or a failed
        // connect.
        country = ServerData.getCountry(getApplicationContext());
        Log.d("ICT", "country: " + country);
        tvCountry.setText("Select Country");
        if (ivCountryCoin != null) {
            ivCountryCoin.setVisibility(View.INVISIBLE);
        }

        if (country != null) {
            // Builds the config data that startVpn later passes to VpnManager through
            // getConfigDatas.
            country.createConfigData(this);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            // Item ids 1 and 2 are the ones onOptionsItemSelected dispatches on.
            MenuItem coinMenu = menu.add(1, 1, 1, "Coin");
            coinMenu.setIcon(R.drawable.ic_coin_main);
            coinMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            MenuItem moreCoinMenu = menu.add(1, 2, 2, "More Coin");
            moreCoinMenu.setIcon(getDrawableGifBox());
            moreCoinMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == 1) {
            onCoinAction();
        } else if (item.getItemId() == 2) {
            onMoreCoinAction();
        }
        // Both custom items still pass through to the superclass after being handled.
        return super.onOptionsItemSelected(item);
    }

    public void onCoinAction() {
        startActivity(new Intent(this, getCoinClass()));
    }

    public void onMoreCoinAction() {
        // Watching the rewarded video to the end adds 150 coins through
        // onWatchVideoGetCoinSuccess; cancelling does nothing.
        AlertAdsDialog.showDialogAlert(this, getString(R.string.alert_watch_ads_1), getString(R.string.alert_watch_ads_2),
                getDrawablePossitveAlertAds(),
                getDrawableNegativeAlertAds(),
                getDrawableGiftBox(),
                new AlertAdsDialog.OnAlertAdsDialogListener() {
                    @Override
                    public void onWatchAdsClick() {
                        // Kept in a field so the loader stays referenced while the video loads and
                        // plays.
                        rewardAdsLoader = new RewardAdsLoader(LibMainActivity.this, AdsIdManager.getAdmobReward(),
                                new RewardAdsLoader.OnWatchVideoListener() {
                                    @Override
                                    public void onLoadSuccess() {
                                    }

                                    @Override
                                    public void onWatchSuccess() {
                                        onWatchVideoGetCoinSuccess();
                                    }
                                }, getDrawableGetCoin1(), getDrawableGetCoin2(), getDrawableGetCoin3());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    protected void addCoins(int coins) {
        coinManager.addCoins(coins);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.nav_apps) {
            startSelectApp();
        } else if (id == R.id.nav_contact_us) {
            sendEmail(getEmail());
        } else if (id == R.id.nav_rate) {
            RateDialog.showWithoutCount(this);
        } else if (id == R.id.nav_share) {
            share();
        } else if (id == R.id.nav_policy) {
            startPolicyView();
        } else if (id == R.id.nav_more_coin) {
            onMoreCoinAction();
        }
        // Close the drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    private void startPolicyView() {
        new DialogPolicy().buildDialog(this).show();
    }

    private void sendEmail(String email) {
        // A mailto URI limits the chooser to email apps; only the subject, set to the app name, is
        // filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    private void share() {
        // The shared text is a store page link built from the subclass's package name.
        String link = "https://play.google.com/store/apps/details?id=" + getPackageAppName();
        ShareCompat.IntentBuilder.from(LibMainActivity.this).setType("text/plain").setChooserTitle("Share URL").setText(link).startChooser();
    }

    protected abstract String getPackageAppName();

    private void startSelectApp() {
        startActivity(new Intent(this, getSelectApp()));
    }

    protected abstract String getPolicyLink();

    protected abstract String getEmail();

    protected abstract String getServer();

    protected abstract Class<? extends LibSelectAppActivity> getSelectApp();

    protected abstract Class<? extends LibCoinsActivity> getCoinClass();

    public abstract Drawable getDrawableGiftBox();

    public abstract Drawable getDrawableGifBox();

    public abstract Drawable getDrawableNegativeAlertAds();

    public abstract Drawable getDrawablePossitveAlertAds();

    private void startServerListScreen() {
        // REQUEST_CODE_SELECT_COUNTRY makes the result come back to onActivityResult.
        startActivityForResult(new Intent(getApplicationContext(), getSelectCountryClass()), REQUEST_CODE_SELECT_COUNTRY);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
    }

    protected abstract Class<? extends LibBaseActivity> getSelectCountryClass();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == VpnManager.REQUEST_VPN_PERMISSION) {
            isAccept = true;
            isGetResult = true;
            Log.d("ICT", "onActivityResult: ");
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_COUNTRY) {
            if (!isMyServiceRunning(OpenVPNService.class)) {
                countryChange();
                btnConnect.callOnClick();
            }
        }
    }

    private final int REQUEST_CODE_SELECT_COUNTRY = 991;

    /**
     * The balance is checked again here because onResume calls this directly, bypassing the click
     * dialog. Coins are not subtracted here; onConnected charges them once the tunnel is up.
     */
    private void startVpn() {
        if (country != null) {
            // Skipped when the country is null; the next check then returns without starting.
            if (coinManager.getCoins() < country.getCoin()) {
                showAlertNotEnoughCoins();
                return;
            }
        }
        Log.d("ICT", "onBtConnectClicked: vpn check");
        if (country == null) {
            Log.d("ICT", "startVpn: country null");
            return;
        }
        // Marks connecting and disables the country picker before asking VpnManager to start.
        onConnecting();

        Log.d("ICT", "onBtConnectClicked: connect");
        Log.d("ICT", "onBtConnectClicked: " + country.getConfigDatas());
        // Type "1" starts with empty credentials; any other type passes the country's username and
        // password.
        if (country.getType().equals("1")) {
            Log.d("ICT", "start type 1");
            VpnManager.getInstance().startVpn(this, country.getConfigDatas(), "", "");
        } else {
            Log.d("ICT", "start type 2");
            VpnManager.getInstance().startVpn(this, country.getConfigDatas(), country.getUsername(), country.getPassword());
        }
        TrackingManager.getInstanse().onStartPressed();
    }

    /**
     * Country details and stats go into the bundle only when a country is set; otherwise the
     * summary screen gets empty extras. disconnect calls this before it clears the country.
     */
    public void startActivityDisconnect() {
        Intent intent = new Intent(getApplicationContext(), getDisconnectClass());
        Bundle bundle = new Bundle();
        if (country != null) {
            bundle.putString("country_name", country.getCountryLong());
            bundle.putString("country_code", country.getCountryShort());
            bundle.putString("uploaded", tvUpload.getText().toString());
            bundle.putString("downloaded", tvDownload.getText().toString());
            // If no start time was saved, the fallback is now, giving a duration of "00 : 00 :
            // 00".
            bundle.putString("duration", formatTime(System.currentTimeMillis() - Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis())));
        }
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
    }

    protected abstract Class<? extends LibDisconnectActivity> getDisconnectClass();

    @Override
    protected void onPause() {
        super.onPause();
        // The per-second stats timer is cancelled here; only connect creates and starts a timer.
        VpnManager.getInstance().onPause(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Refreshes the clock's start time, the permission flag and the country on every resume; a
        // pending permission result then starts the VPN exactly once.
        super.onResume();
        VpnManager.getInstance().onResume(this);
        if (clockViewDuration != null) {
            clockViewDuration.setTimeStart(Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis()));
        }
        isAccept = VpnManager.getInstance().checkVpnAvailable(this);
        countryChange();
        if (country == null) {
            return;
        } else {
            if (isGetResult) {
                Log.d("ICT", "onResume: ");
                isGetResult = false;
                startVpn();
                return;
            }
        }
    }

    /**
     * Example: 3725000 ms is 3725 s, which gives hour 1, minute 2 and second 5, formatted as "01 :
     * 02 : 05"; hours of 100 or more print unpadded.
     */
    private String formatTime(long time) {
        long second = time / 1000;
        long hour = second / 3600;
        long minute = (second % 3600) / 60;
        // The same as second % 60, since 3600 is a multiple of 60.
        second = second % 3600 % 60;
        return (hour < 10 ? "0" + hour : hour) + " : " + (minute < 10 ? "0" + minute : minute) + " : " + (second < 10 ? "0" + second : second);
    }

    /**
     * Persists the connecting flag so a recreated activity can restore it, and dims and disables
     * the country picker while connecting.
     */
    protected void onConnecting() {
        isConnecting = true;
        Saver.write(this, "isConnecting", true);
        btnConnect.setStatus(2);
        if (cvSelectCountry != null) {
            cvSelectCountry.setAlpha(0.5f);
            cvSelectCountry.setEnabled(false);
        }
    }

    /**
     * Updates UI and in-memory flags only; the persisted flags and start time are written by
     * onConnected.
     */
    protected void connect() {
        isConnected = true;
        isConnecting = false;
        btnConnect.setStatus(3);
        if (tvUpload != null && tvDownload != null) {
            // A Long.MAX_VALUE duration with 1 s ticks keeps the timer going until it is
            // cancelled, and each tick copies the latest speeds saved under speed_out and
            // speed_in, defaulting to "0 kb/s".
            timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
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

        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.VISIBLE);
            clockViewDuration.setTimeStart(Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis()));
        }
        if (tvDownload != null) {
            tvDownload.setVisibility(View.VISIBLE);
        }
        if (tvUpload != null) {
            tvUpload.setVisibility(View.VISIBLE);
        }
        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.VISIBLE);
        }
        if (cvSelectCountry != null) {
            // The country picker is hidden entirely while connected and shown again by disconnect.
            cvSelectCountry.setVisibility(View.GONE);
            cvSelectCountry.setEnabled(false);
        }
        if (groupConnected != null) {
            groupConnected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * failed true skips the summary screen. That screen is opened before the country is cleared
     * below so its bundle still has the country data.
     */
    protected void disconnect(boolean failed) {
        isConnected = false;
        isConnecting = false;
        if (!failed) {
            startActivityDisconnect();
        }
        btnConnect.setStatus(1);
        if (timer != null) {
            timer.cancel();
        }
        if (tvDownload != null) {
            tvDownload.setVisibility(View.INVISIBLE);
        }
        if (tvUpload != null) {
            tvUpload.setVisibility(View.INVISIBLE);
        }
        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.INVISIBLE);
        }
        if (cvSelectCountry != null) {
            cvSelectCountry.setAlpha(1f);
            cvSelectCountry.setVisibility(View.VISIBLE);
            cvSelectCountry.setEnabled(true);
        }
        if (groupConnected != null) {
            groupConnected.setVisibility(View.GONE);
        }
        // Clearing the saved current_country means the next countryChange returns null, so the
        // next click opens the server list.
        country = null;
        Saver.write(this, "current_country", "");
    }

    protected void update(String upLoad, String downLoad) {
        // Traffic updates arriving while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        Log.d("ICT", "update " + upLoad + "/" + downLoad);
        Log.d("ICT", "isConnected " + isConnected);
        // A traffic update while the flags or button do not show connected is routed to
        // onConnected, which then ignores the state callback for the same connection.
        if (!isConnected || btnConnect.getStatus() != 3) {
            onConnected();
        }
        tvUpload.setText(upLoad);
        tvDownload.setText(downLoad);
    }

    /**
     * Hides the stats until connect shows them.
     */
    protected void onOpen() {
        if (tvUpload != null) {
            tvUpload.setVisibility(View.INVISIBLE);
        }
        if (tvDownload != null) {
            tvDownload.setVisibility(View.INVISIBLE);
        }
        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.INVISIBLE);
        }
    }

    private void showAlertNotEnoughCoins() {
        // Same reward flow as onMoreCoinAction, with a not-enough-coins message as the title.
        AlertAdsDialog.showDialogAlert(this, getString(R.string.alert_not_enough_coin), getString(R.string.alert_watch_ads_2),
                getDrawablePossitveAlertAds(),
                getDrawableNegativeAlertAds(),
                getDrawableGiftBox(),
                new AlertAdsDialog.OnAlertAdsDialogListener() {
                    @Override
                    public void onWatchAdsClick() {
                        rewardAdsLoader = new RewardAdsLoader(LibMainActivity.this, AdsIdManager.getAdmobReward(),
                                new RewardAdsLoader.OnWatchVideoListener() {
                                    @Override
                                    public void onLoadSuccess() {
                                    }

                                    @Override
                                    public void onWatchSuccess() {
                                        onWatchVideoGetCoinSuccess();
                                    }
                                }, getDrawableGetCoin1(), getDrawableGetCoin2(), getDrawableGetCoin3());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public abstract Drawable getDrawableGetCoin1();

    public abstract Drawable getDrawableGetCoin2();

    public abstract Drawable getDrawableGetCoin3();

    private void onWatchVideoGetCoinSuccess() {
        // Each completed reward video is tracked and credited with the same 150 coins.
        TrackingManager.getInstanse().onWatchAdsGetCoin(TrackingManager.WatchAdsTye.WATCH_TO_GET_COIN, 150);
        addCoins(150);
    }

    /**
     * Hidden views become INVISIBLE, so they keep their layout space; ids with no view are
     * skipped.
     */
    protected void setVisible(boolean visible, int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onConnected() {
        Log.d("ICT", "onConnected: " + coinManager.getCoins());
        // A traffic update may already have reported this connection; it is charged and ticked once.
        if (isConnected && btnConnect.getStatus() == 3) {
            return;
        }
        // Reached only on the first report of a connection, so the coin charge and tracking below
        // happen once per connection.
        isConnected = true;
        isConnecting = false;
        if (country != null) {
            // The coin cost is charged only once the connection is established; a failed connect
            // costs nothing.
            coinManager.subtractCoints(country.getCoin());
        }
        Saver.write(this, "isConnected", true);
        Saver.write(this, "isConnecting", false);
        // This timestamp drives the clock view and the duration shown on the disconnect screen.
        Saver.write(this, "timeStartVpn", System.currentTimeMillis());
        connect();
        tvStatus.setText("TAP TO DISCONNECT");

        TrackingManager.getInstanse().onConnected();
        // isActivityStop comes from the base class; an ad is shown only if one is loaded and the
        // activity is not stopped, and the next full ad is preloaded either way.
        if (AdsHelper.getInstance().isLoaded() && !isActivityStop) {
            AdsHelper.getInstance().show();
        }
        AdsHelper.getInstance().loadFull(getApplicationContext(), new AdmobAdId(AdsIdManager.getAdmobFullDisconnect()));
    }

    @Override
    public void onDisconnected() {
        // Only acts when the screen thinks it is connected or connecting, so a repeated disconnect
        // callback is ignored.
        if (isConnected || isConnecting) {
            isConnected = false;
            isConnecting = false;
            Saver.write(this, "isConnecting", false);
            Saver.write(this, "isConnected", false);

            // View work goes through runOnUiThread so it runs on the main thread whichever thread
            // delivers the callback.
            runOnUiThread(() -> {
                disconnect(false);
                if (AdsHelper.getInstance().isLoaded() && !isActivityStop) {
                    AdsHelper.getInstance().show();
                }
                // Preloads the full ad for the next connection.
                AdsHelper.getInstance().loadFull(getApplicationContext(), new AdmobAdId(AdsIdManager.getAdmobFullConnected()));
                tvStatus.setText("TAP TO CONNECT");
                // Calls stopVpn again 3 seconds after the disconnect screen is shown.
                handler.postDelayed(runnableStopService, 3000);
            });

            TrackingManager.getInstanse().onDisconnected();
        }
    }

    @Override
    public void onConnectFailed() {
        // Like onDisconnected, a repeated failure callback is ignored once both flags are false.
        if (isConnected || isConnecting) {
            isConnected = false;
            isConnecting = false;
            // Keep the failed country for tracking before it is cleared
            Country failedCountry = country;
            // The country is cleared before disconnect(true) runs, and with failed true no summary
            // screen opens.
            country = null;
            Saver.write(this, "current_country", "");
            Saver.write(this, "isConnecting", false);
            Saver.write(this, "isConnected", false);
            runOnUiThread(() -> {
                disconnect(true);
                tvStatus.setText("TAP TO CONNECT");
                handler.postDelayed(runnableStopService, 3000);
                // The failure dialog is skipped when the activity is finishing or stopped, after
                // the UI has already been reset.
                if (isFinishing() || isActivityStop) {
                    return;
                }
                new AlertDialog.Builder(LibMainActivity.this)
                        .setMessage(getString(R.string.alert_connect_failed))
                        .setPositiveButton("OK", (dialog, which) -> {

                        })
                        .show();
            });
            // Runs on the calling thread right away, not inside the UI block, so it may run before
            // the dialog appears.
            TrackingManager.getInstanse().onConnectFailed(failedCountry);
        }
    }

    @Override
    public void onUpdate(String upload, String download) {
        update(upload, download);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removes any pending delayed stop so it cannot run after the activity is destroyed.
        handler.removeCallbacks(runnableStopService);
        super.onDestroy();
    }
}
