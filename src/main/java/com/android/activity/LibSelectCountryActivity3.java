/*
 * Shows servers grouped in categories, one `ViewPager2` page per category, with a `TabLayout` kept
 * in step in both directions. Tabs are built once in `initViewPager` from the adapter's data.
 * Choosing a server copies it, attaches its connection config, and stores it as JSON under
 * "current_country". The screen then reports the pick to tracking and closes with `RESULT_OK`.
 */
package com.android.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.android.adapter.ListCategoriesAdapter;
import com.android.model.Category;
import com.android.model.Country;
import com.android.utils.CoinManager;
import com.android.utils.ResourceHelper;
import com.android.utils.TrackingManager;
import com.android.viewholder.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

import java.util.List;

public abstract class LibSelectCountryActivity3 extends LibBaseActivity implements OnItemClickListener<Country> {
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    /**
     * Created at construction with this activity as its click listener, so server clicks arrive in
     * `onItemClick`.
     */
    private ListCategoriesAdapter adapter = new ListCategoriesAdapter(R.layout.item_list_category, this);
    /**
     * Created in `onCreate` and left to subclasses.
     */
    protected CoinManager coinManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        coinManager = new CoinManager(this);
        findViewById(R.id.titleBar, TextView.class).setBackgroundColor(ResourceHelper.getColor(getApplicationContext(),"ActionBarColor", 0));
        findViewById(R.id.titleBar, TextView.class).setTextColor(ResourceHelper.getColor(getApplicationContext(),"ActionBarTextColor",0));
        findViewById(R.id.ivBack, ImageView.class).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        });

        for (Drawable drawable : findViewById(R.id.titleBar,TextView.class).getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor",0), PorterDuff.Mode.SRC_IN));
            }
        }
        initViewPager();
    }

    private void initViewPager() {
        this.viewPager2 = this.findViewById(R.id.viewPagerCategory);
        this.tabLayout = this.findViewById(R.id.tabLayoutCategory);

        // Fixes the pager to left-to-right whatever the locale's direction.
        this.viewPager2.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.viewPager2.setAdapter(adapter);
        this.populateTabsFromPagerAdapter();
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tap on a tab moves the pager to the page with the same index.
                viewPager2.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        this.viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                // Selecting a tab moves the pager, which fires this callback again; the
                // `isSelected` check stops that loop.
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
            }
        });
    }

    /**
     * Tabs are built only here, from the adapter's items at this moment.
     */
    private void populateTabsFromPagerAdapter() {
        this.tabLayout.removeAllTabs();
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            TabLayout.Tab newTab = this.tabLayout.newTab();
            // Each tab takes its title from the category at the same index as its page.
            newTab.setText(adapter.getListData().get(i).getName());
            this.tabLayout.addTab(newTab);
        }
    }


    public void setCategories(List<Category> categories) {
        adapter.setData(categories);
    }

    public int getLayoutId() {
        return R.layout.lib_activity_select_country3;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onItemClick(int position, Country country) {
        try {
            // Works on a clone, so the config and drawable changes below do not touch the item
            // shown in the list; if cloning fails, nothing is saved and the screen stays open.
            selectedCountry(country.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void selectedCountry(Country country) {
        if (country == null) {
            return;
        }

        // Test servers get their stored test profile as config, while the others build theirs in
        // `createConfigData`.
        if (country.isTest()) {
            country.addConfigData(country.getTestProfile());
        } else {
            country.createConfigData(this);
        }
        // The drawable is dropped before the object is turned into JSON.
        country.clearDrawable();
        Saver.write(this, "current_country", new Gson().toJson(country));
        TrackingManager.getInstanse().onPickServer(country.getIp().toString());
        // Tells the calling activity that a server was picked.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }
}
