/*
 * Lists the servers from `ServerData` in a vertical `RecyclerView`, coloured from named theme
 * colours. Picking one stores its lowercase short code under "current_country" and closes the
 * screen. Every exit path runs the same slide-out transition.
 */
package com.android.activity;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.ListCountryAdapter;
import com.android.feature.ServerData;
import com.android.model.Country;
import com.android.utils.ResourceHelper;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class LibSelectCountryActivity2 extends LibBaseActivity implements ListCountryAdapter.OnItemSelected{
    ListCountryAdapter adapter;
    List<Country> countries =new ArrayList<>();
    RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The title bar, its text and any compound drawables are tinted from named colours; a
        // missing colour falls back to 0.
        findViewById(R.id.titleBar, TextView.class).setBackgroundColor(ResourceHelper.getColor(getApplicationContext(),"ActionBarColor", 0));
        findViewById(R.id.titleBar, TextView.class).setTextColor(ResourceHelper.getColor(getApplicationContext(),"ActionBarTextColor",0));
        // `getCompoundDrawables` has null slots for unused sides, so those are skipped.
        for (Drawable drawable : findViewById(R.id.titleBar,TextView.class).getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor",0), PorterDuff.Mode.SRC_IN));
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // The adapter wraps the same `countries` list that `setDataList` refills, so the list is
        // changed in place and then notified.
        this.adapter = new ListCountryAdapter(this.countries, this , ResourceHelper.getColor(getApplicationContext(),"Select_AdapterBackgroundColor",0),ResourceHelper.getColor(getApplicationContext(),"Select_AdapterItemTextColor",0));
        list = findViewById(R.id.list);
        list.setBackgroundColor(ResourceHelper.getColor(getApplicationContext(),"Select_ListviewBackgroundColor", 0));
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        setDataList();
    }

    public int getLayoutId() {
        return R.layout.lib_activity_select_country2;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void setDataList(){
        List<Country> countryList = ServerData.getListCountry(getApplicationContext());
        // A null result leaves the current list as it is instead of clearing it.
        if (countryList !=null){
            countries.clear();
            countries.addAll(countryList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelect(Country country) {
        // Example: a short code "DE" is saved as "de"; `Locale.ROOT` keeps the lowercasing
        // independent of the device language.
        Saver.write(getApplicationContext(), "current_country", country.getCountryShort().toLowerCase(Locale.ROOT));
        finish();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }
}
