/*
 * Coin screen base: shows total and daily coins from CoinManager above a list of menu items, and
 * offers two ways to earn coins, sharing a link and watching a reward video. The base onCreate
 * runs initView first, so the views and adapter exist before this class's onCreate tints the title
 * bar and rebinds the back button. Earnings are reported only through the abstract hooks
 * onShareSuccess and onWatchVideoGetCoinSuccess, since this class only reads the coin counts. A
 * share counts as successful purely by how long the user stays away before the next resume.
 */
package com.android.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.ListCointMenuItemAdapter;
import com.android.dialog.AlertAdsDialog;
import com.android.model.CoinMenuItem;
import com.android.utils.AdsIdManager;
import com.android.utils.CoinManager;
import com.android.utils.ResourceHelper;
import com.android.utils.RewardAdsLoader;
import com.android.utils.TrackingManager;
import com.android.viewholder.OnItemClickListener;
import com.valtavo.vpnlib.R;

import java.util.List;

public abstract class LibCoinsActivity extends LibBaseActivity implements OnItemClickListener<CoinMenuItem> {
    protected CoinManager coinManager;
    protected TextView tvTotalCoin, tvDailyCoin;
    protected ListCointMenuItemAdapter listCointMenuItemAdapter;


    public abstract void showCheckin();

    public abstract void onShareSuccess();

    public abstract Drawable getDrawableGiftBox();

    public abstract Drawable getDrawableGetCoin1();


    public abstract Drawable getDrawableGetCoin2();


    public abstract Drawable getDrawableGetCoin3();

    public abstract void onWatchVideoGetCoinSuccess();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAds();
        findViewById(R.id.titleBar, TextView.class)
                .setBackgroundColor(ResourceHelper.getColor(getApplicationContext(), "ActionBarColor", 0));
        findViewById(R.id.titleBar, TextView.class)
                .setTextColor(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0));
        // Replaces the back listener set in initView, which ran earlier inside super.onCreate, so
        // back closes with the slide-out animation.
        findViewById(R.id.ivBack, ImageView.class).setOnClickListener(e -> {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);

        });

        // Tints every non-null compound drawable of the title with the action bar text color, so
        // its icons match the text.
        for (Drawable drawable : findViewById(R.id.titleBar, TextView.class).getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(
                        ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0),
                        PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Re-reads both counts from coinManager; valid only after initView has created the manager and
     * the labels.
     */
    public void updateCoins() {
        tvTotalCoin.setText(coinManager.getCoins() + "");
        tvDailyCoin.setText(coinManager.getCoinsDaily() + "");
    }

    /**
     * Start time of the pending share in milliseconds; 0 means no share is pending.
     */
    private long timeStartShare = 0;
    private RewardAdsLoader rewardAdsLoader;

    @Override
    public void initView() {
        coinManager = new CoinManager(this);
        RecyclerView recyclerView = findViewById(R.id.rvCoinMenuItem);
        tvTotalCoin = findViewById(R.id.tvTotalCoin);
        tvDailyCoin = findViewById(R.id.tvDailyCoin);
        findViewById(R.id.ivBack).setOnClickListener(e -> onBackPressed());
        tvTotalCoin.setText(coinManager.getCoins() + "");
        tvDailyCoin.setText(coinManager.getCoinsDaily() + "");
        // The activity is handed to the adapter and implements OnItemClickListener, whose
        // onItemClick is empty here, so subclasses override it to act on a tapped CoinMenuItem.
        listCointMenuItemAdapter = new ListCointMenuItemAdapter(R.layout.item_coin_menu, this);
        recyclerView.setAdapter(listCointMenuItemAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_coin;
    }

    @Override
    public void onItemClick(int position, CoinMenuItem coinMenuItem) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning more than 5 seconds after starting a share counts as a successful share
        if (System.currentTimeMillis() - timeStartShare > 5000 && timeStartShare > 0) {
            // Example: a share started at 10000 ms and resumed at 16000 ms gives 6000 > 5000, so
            // onShareSuccess runs once; resuming at 13000 ms instead drops it.
            Log.d("ICT", "share success");
            timeStartShare = 0;
            onShareSuccess();
        }
        // A quick return without sharing drops the pending share, so a later resume credits none.
        timeStartShare = 0;
    }

    /**
     * The null check covers calls made before initView has created the adapter; such data is
     * discarded.
     */
    public void setData(List<CoinMenuItem> data) {
        if (listCointMenuItemAdapter != null) {
            listCointMenuItemAdapter.setData(data);
        }
    }

    public void shareLink(String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        boolean installed = false;
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        // Lists every app that accepts plain-text sends and targets the first one whose package
        // name, lowercased, starts with the fixed prefix.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                shareIntent.setPackage(info.activityInfo.packageName);
                installed = true;
                break;
            }
        }
        // With no matching app the send intent is discarded and a browser view of the web sharer
        // page opens instead, with the url appended as given.
        if (!installed) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;
            shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        // Stamped just before launching so onResume can measure how long the user stayed away;
        // request code 999 is only passed along.
        timeStartShare = System.currentTimeMillis();
        startActivityForResult(shareIntent, 999);
    }

    public void watchVideoGetCoin() {
        AlertAdsDialog.showDialogAlert(this,
                getString(R.string.alert_watch_ads_1),
                        getString(R.string.alert_watch_ads_2),
                getDrawablePossitveAlertAds(),
                getDrawableNegativeAlertAds(),
                getDrawableGiftBox(), new AlertAdsDialog.OnAlertAdsDialogListener() {
                    @Override
                    public void onWatchAdsClick() {
                        // The loader is kept in a field so it stays referenced while the ad loads
                        // and plays; the three coin drawables come from subclass hooks.
                        rewardAdsLoader = new RewardAdsLoader(LibCoinsActivity.this,AdsIdManager.getAdmobReward(), new RewardAdsLoader.OnWatchVideoListener() {
                            @Override
                            public void onLoadSuccess() {

                            }

                            @Override
                            public void onWatchSuccess() {
                                // A completed view is tracked as a watch-to-get-coin event with
                                // value 150 before the subclass hook runs.
                                TrackingManager.getInstanse().onWatchAdsGetCoin(TrackingManager.WatchAdsTye.WATCH_TO_GET_COIN, 150);
                                onWatchVideoGetCoinSuccess();
                            }
                        },getDrawableGetCoin1(),getDrawableGetCoin2(),getDrawableGetCoin3());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void loadAds() {
    }



    public abstract Drawable getDrawablePossitveAlertAds();
    public abstract Drawable getDrawableNegativeAlertAds();


}
