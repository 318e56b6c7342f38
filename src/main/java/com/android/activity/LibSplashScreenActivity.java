/*
 * Decides where the app goes after launch and whether an interstitial ad is shown first. onCreate
 * starts a server data sync, initialises the ad libraries and keeps the Lottie animation looping.
 * On the first run it records the first-open time and jumps to the introduction screen. Otherwise
 * handleShowAds uses isLoadAds to pick a 7000 ms or 3000 ms fallback timer, and it loads the
 * splash interstitial only for the long one. The timer, the ad callbacks and isLoadAds all lead to
 * startMain, which the isFinish flag lets launch the main screen only once.
 */
package com.android.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.android.feature.ServerData;
import com.android.model.AdmobAdId;
import com.android.utils.AdsIdManager;
import com.android.utils.PathManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

public abstract class LibSplashScreenActivity extends Activity {
    /**
     * Becomes true once startMain has launched the main screen or the activity is destroyed; later
     * startMain calls then return at once.
     */
    private boolean isFinish = false;
    /**
     * Set when the interstitial is shown, so the fallback timer does not leave while an ad is on
     * screen.
     */
    private boolean isAdShow = false;
    private int timeWaitAds = 7000;
    private Runnable rSplashCheck;
    private Handler handler = new Handler();
    private InterstitialAd mInterstitialAd;
    protected abstract Class getIntroductionActivity();
    protected abstract Class getMainActivity();
    LottieAnimationView splashView;
    /**
     * minFrame starts at 0 and maxFrame at -1, so onAnimationEnd restarts the whole animation
     * until setMinMaxFrame supplies a maxFrame other than -1.
     */
    private int minFrame, maxFrame = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsonObject body = new JsonObject();
        body.addProperty("packagename", getPackageName());
        body.addProperty("versioncode", getVersionCode());
        ServerData.syncData(getApplicationContext(),
                PathManager.getServerList(), PathManager.getServerForm(),
                PathManager.getServerProfile(), PathManager.getServerProfileNew(),
                new Gson().toJson(body));


        setContentView(R.layout.lib_activity_splash);
        MobileAds.initialize(getApplicationContext(), AdsIdManager.getAdmobAppId());
        AdsHelper.getInstance().init(getApplicationContext(), AdsIdManager.getAdmobAppId());
        AdsHelper.getInstance().loadFull(getApplicationContext(), new AdmobAdId(AdsIdManager.getAdmobFullConnected()));
        splashView = findViewById(R.id.splashView);
        splashView.setAnimation(getRawResAnimation());
        splashView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("ICT", "Animation End");
                // Replays after every end: with a frame range set, only that range plays again;
                // otherwise it restarts from the beginning.
                if (minFrame != -1 && maxFrame != -1) {
                    splashView.setMinAndMaxFrame(minFrame, maxFrame);
                    splashView.playAnimation();
                } else {
                    splashView.setRepeatMode(ValueAnimator.RESTART);
                    splashView.playAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // "FirstOpen" defaults to true when absent. The first launch stores the first-open time
        // read later by isLoadAds, clears the flag and goes to the introduction screen without an
        // ad.
        boolean isFirst = Saver.readBoolean(this, "FirstOpen", true);
        if (isFirst) {
            Saver.write(this, "firtTimeCheckSplash", System.currentTimeMillis());
            Saver.write(this, "FirstOpen", false);
            Intent intent = new Intent(this, getIntroductionActivity());
            startActivity(intent);
            finish();
        } else {
            handleShowAds();
        }


    }

    /**
     * Times are in milliseconds. An ad is allowed only when more than 300000 (5 min) have passed
     * since lastTimeSplash and more than 172800000 (48 h) since the first open. Example: a last
     * splash 10 min ago and a first open 3 days ago give 300000 and 86400000, both positive, so
     * the method returns true.
     */
    private boolean isLoadAds() {
        long lastShowSplashTime = Saver.readLong(this, "lastTimeSplash", System.currentTimeMillis());
        long lastShowSplashTimeRemain = System.currentTimeMillis() - (lastShowSplashTime + 300000);
        long firstOpenTime = Saver.readLong(this, "firtTimeCheckSplash", System.currentTimeMillis());
        long firstOpenTimeRemain = System.currentTimeMillis() - (firstOpenTime + 172800000);
        Log.d("ICT", "onActivityCreated: skip splash shor time :" + lastShowSplashTimeRemain);
        Log.d("ICT", "onActivityCreated: skip splash first time :" + firstOpenTimeRemain);
        // Adding 300000 back leaves now minus lastTimeSplash minus 60000. If at most 60000 ms have
        // passed, it goes to main at once. With no stored value the read defaults to now, so about
        // 0 ms have passed and this branch is taken.
        if (300000 + lastShowSplashTimeRemain - 60000 < 1) {
            startMain();
            return false;
        }
        if (lastShowSplashTimeRemain > 0 && firstOpenTimeRemain > 0) {
            Log.d("ICT", "onActivityCreated: show splash");
            return true;
        }
        return false;
    }

    private void handleShowAds() {
        isFinish = false;
        isAdShow = false;
        // isLoadAds may already have called startMain; the timer is still posted, but the isFinish
        // guard makes startMain do nothing.
        boolean isLoadAds = isLoadAds();
        timeWaitAds = 7000;
        if (!isLoadAds) timeWaitAds = 3000;
        Log.d("ICT", "time wait splash: " + timeWaitAds);
        // If no ad is showing when the timer fires, it goes to main. A load that never completes
        // therefore holds the splash for at most timeWaitAds; a shown ad instead leaves through
        // onAdClosed.
        rSplashCheck = () -> {
            if (isFinish && isFinishing()) {
            } else if (!isAdShow) {
                startMain();
            }
        };
        handler.postDelayed(rSplashCheck, timeWaitAds);
        if (isLoadAds) loadAds();
    }

    private void loadAds() {
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(AdsIdManager.getAdmobFullSplashId());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // An ad that loads after startMain has run is not shown; startMain is called again
                // but returns through its guard.
                if (!isFinish) {
                    isAdShow = true;
                    mInterstitialAd.show();
                } else {
                    startMain();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                Log.d("ICT", "SplashScreenActivity onAdClosed ");
                startMain();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            // Both a failed load and a closed ad end in startMain, so the splash leaves as soon as
            // the ad path ends.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ICT", "SplashScreenActivity onAdFailed ");
                startMain();
            }
        });
    }

    /**
     * isFinish is set after the launch, so later calls from the timer and the ad callbacks start
     * the main screen only once.
     */
    public void startMain() {
        if (isFinish) return;
        Log.d("ICT", "Start main");
        startActivity(new Intent(getApplicationContext(), getMainActivity()));
        finish();
        isFinish = true;
    }

    protected int getTimeWaitAd() {
        return timeWaitAds;
    }

    public abstract int getRawResAnimation();

    protected abstract String getVersionCode();

    public void setMinMaxFrame(int minFrame, int maxFrame) {
        this.minFrame = minFrame;
        this.maxFrame = maxFrame;
    }

    @Override
    protected void onDestroy() {
        // Setting isFinish keeps a late ad callback from starting the main screen after teardown,
        // and removing the callback drops the pending timer.
        isFinish = true;
        if (rSplashCheck != null && handler != null) {
            handler.removeCallbacks(rSplashCheck);
        }
        super.onDestroy();
    }

    public static native String getTestString();
}
