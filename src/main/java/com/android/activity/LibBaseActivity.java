/*
 * Base for the library's screens: onCreate sets the subclass layout from getLayoutId, tints the
 * status bar, then calls initView, so subclasses can look up views inside initView. It also caches
 * views by id and tracks a stop flag, saving a timestamp whenever the screen stops.
 */
package com.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.utils.ResourceHelper;
import com.jaeger.library.StatusBarUtil;
import com.valtavo.vpnlib.Saver;

import java.util.HashMap;
import java.util.Map;

public abstract class LibBaseActivity extends AppCompatActivity {
    /**
     * Cache for the typed findViewById below, keyed by view id; a missing view is cached as null
     * and entries are never cleared.
     */
    Map<Integer, View> views = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        StatusBarUtil.setColor(this, ResourceHelper.getColor(getApplicationContext(), "StatusBarColor", 0));
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public String getAppName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    protected <T extends View> T findViewById(int resId, Class<T> viewClass) {
        if (!views.containsKey(resId)) {
            views.put(resId, findViewById(resId));
        }
        return (T) views.get(resId);
    }

    /**
     * True between onStop and the next onResume; starts false.
     */
    public boolean isActivityStop = false;

    @Override
    protected void onStop() {
        Saver.write(this, "lastTimeSplash", System.currentTimeMillis());
        isActivityStop = true;
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isActivityStop = false;
    }

}
