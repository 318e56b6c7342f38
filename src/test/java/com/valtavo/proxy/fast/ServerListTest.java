/*
 * Drives the library's server-list screens under Robolectric, each after sync() has filled the
 * stored server data. Each test opens one list (the select-country screen, a flat list, a tabbed
 * list or an expandable list), checks rows bound from the synced categories and countries, clicks
 * one, and reads the pick back through ServerData and the "current_country" key. One test instead
 * posts to the list URL without a version and checks that a sync given "{}" stores nothing. Coins
 * and saved keys are set before a screen launches, because the screens read them as they build.
 */
package com.valtavo.proxy.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.adapter.BasicAdapter;
import com.android.adapter.ExpandableListAdapter;
import com.android.feature.ServerData;
import com.android.model.Category;
import com.android.model.Country;
import com.android.utils.CoinManager;
import com.android.utils.PathManager;
import com.android.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.valtavo.proxy.fast.model.CategoriesMappingKt;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The server list: synced from the backend stand-in, then picked on each list screen.
 */
public class ServerListTest extends AppTestBase {

    /**
     * The tabbed screen stores the whole picked country as JSON under current_country, so this
     * parses it back; the flat list stores only a short code under the same key and is read with
     * saved() instead.
     */
    private Country savedCountry() {
        return new Gson().fromJson(saved(context(), "current_country"), Country.class);
    }

    /**
     * A row once bound to a country with last-connect "0" is hidden; bound again to a listed one,
     * it shows.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void recycledRowShowsAgain(RecyclerView list) {
        // The casts are raw because the adapter and holder types are generic here; the holder is
        // made fresh with view type 0 so that no earlier bind has touched it.
        BasicAdapter adapter = (BasicAdapter) list.getAdapter();
        BaseViewHolder row = (BaseViewHolder) adapter.onCreateViewHolder(list, 0);
        // Binding straight to a country whose lastestConnect is "0" must hide the row.
        row.bindView(new Gson().fromJson("{\"countryLong\":\"Old\",\"lastestConnect\":\"0\"}", Country.class));
        assertEquals(View.GONE, row.itemView.getVisibility());
        // Rebinding through the adapter at position 0 uses a listed country, so visibility must go
        // back to VISIBLE; a bind that only ever set GONE would leave the recycled row hidden and
        // fail here.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.getVisibility());
    }

    @Test
    public void selectServerScreenShowsCategoriesAndSavesThePick() throws Exception {
        sync();
        // Added before launch so that the header reads exactly 300.
        new CoinManager(context()).addCoins(300);
        SelectCountry select = launch(SelectCountry.class);
        assertEquals("300", ((TextView) select.findViewById(R.id.tvTotalCoinSelectCountry)).getText().toString());
        RecyclerView categories = select.findViewById(R.id.rvCategory);
        // Seven categories come from the synced data, with All at position 0.
        assertEquals(7, categories.getAdapter().getItemCount());
        View all = categories.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("All", ((TextView) all.findViewById(R.id.tvCategory)).getText().toString());

        // The click expands All; idle() lets the pending work run so that its inner country list
        // has holders before rows are looked up.
        all.findViewById(R.id.layoutCategory).performClick();
        idle();
        RecyclerView countries = all.findViewById(R.id.rvCountries);
        recycledRowShowsAgain(countries);
        // Row 3 of All is Japan: 75.0 % and 150 coins as bound from the synced entry.
        View japan = countries.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Japan", ((TextView) japan.findViewById(R.id.tv_country)).getText().toString());
        assertEquals("75.0 %", ((TextView) japan.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals("150", ((TextView) japan.findViewById(R.id.tv_coin)).getText().toString());
        // The click ends the screen with RESULT_OK and stores the pick, which getCountry then
        // resolves with its username and a config built around the row's remote.
        japan.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());
        Country picked = ServerData.getCountry(context());
        assertEquals("jp", picked.getCountryShort());
        assertEquals("vpnuser", picked.getUsername());
        assertTrue(picked.getConfigDatas().get(0).contains("remote 127.0.0.6 443\nnobind\npersist-key"));
    }

    @Test
    public void backendRefusesARequestWithoutVersionAndSyncKeepsNothingBad() throws Exception {
        // The body names a package but no versioncode, so the URL must answer 400.
        HttpURLConnection connection = (HttpURLConnection) new URL(PathManager.getServerList()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write("{\"packagename\":\"x\"}".getBytes());
        assertEquals(400, connection.getResponseCode());

        // The fixed sleep gives the sync time to finish before the checks; after a refused request
        // neither the list nor a current country may be stored.
        ServerData.syncData(context(), PathManager.getServerList(), PathManager.getServerForm(),
                PathManager.getServerProfile(), PathManager.getServerProfileNew(), "{}");
        Thread.sleep(1500);
        assertNull(ServerData.getData(context()));
        assertNull(ServerData.getCountry(context()));
    }

    @Test
    public void flatListSavesTheShortCodeThatMainReads() throws Exception {
        sync();
        LibraryScreens.FlatListScreen screen = launch(LibraryScreens.FlatListScreen.class);
        RecyclerView list = screen.findViewById(R.id.list);
        // Seven rows on one flat list, with no category level.
        assertEquals(7, list.getAdapter().getItemCount());
        recycledRowShowsAgain(list);
        // Row 0 is the United States: only its short code "us" is saved, yet getCountry still
        // resolves the full entry with two configs, the second over UDP, and an empty username.
        clickRow(list, 0);

        assertEquals("us", saved(context(), "current_country"));
        assertTrue(screen.isFinishing());
        Country country = ServerData.getCountry(context());
        assertEquals("United States", country.getCountryLong());
        assertEquals(2, country.getConfigDatas().size());
        assertTrue(country.getConfigDatas().get(1).contains("proto udp\nremote 127.0.0.3 1194"));
        assertEquals("", country.getUsername());
    }

    @Test
    public void tabbedListHasATabAPageAndSavesThePick() throws Exception {
        sync();
        LibraryScreens.TabbedListScreen screen = launch(LibraryScreens.TabbedListScreen.class);
        TabLayout tabs = screen.findViewById(R.id.tabLayoutCategory);
        ViewPager2 pager = screen.findViewById(R.id.viewPagerCategory);
        assertEquals(7, tabs.getTabCount());
        // Tab titles are upper-cased, so tab 2 reads UNITED KINGDOM.
        assertEquals("UNITED KINGDOM", tabs.getTabAt(2).getText().toString());

        // Selecting tab 2 must move the pager to page 2; that page is holder 2 of the pager's
        // inner RecyclerView, and row 0 of its rvCountry is clicked.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, pager.getCurrentItem());
        RecyclerView page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rvCountry);
        clickRow(page, 0);

        // This screen saves JSON, so savedCountry parses it rather than comparing a short code.
        assertEquals("United Kingdom", savedCountry().getCountryLong());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void expandableListShowsCategoryAndCountryRows() throws Exception {
        sync();
        // Builds the category list straight from the stored data, outside any activity, so that
        // the adapter can be driven by hand.
        List<Category> categories = CategoriesMappingKt.toListCategories(ServerData.getData(context()), context());
        ExpandableListView listView = new ExpandableListView(context());
        ExpandableListAdapter adapter = new ExpandableListAdapter();
        adapter.setData(categories);
        // The adapter is given the list view so that a click on a group view can expand or
        // collapse that group in it.
        adapter.setExpandableListView(listView);
        listView.setAdapter(adapter);

        // Group 4 is FRENCH; one click sets both the category's expanded flag and the view's group
        // state, and a second click collapses it again.
        View group = adapter.getGroupView(4, false, null, listView);
        assertEquals("FRENCH", ((TextView) group.findViewById(R.id.tv_country)).getText().toString());
        group.performClick();
        assertTrue(categories.get(4).isExpanded());
        assertTrue(listView.isGroupExpanded(4));
        group.performClick();
        assertFalse(listView.isGroupExpanded(4));

        // Child 0 of group 5 is Germany, with 10.0 % and 50 coins; getChildView works without the
        // group being expanded.
        View germany = adapter.getChildView(5, 0, true, null, listView);
        assertEquals("Germany", ((TextView) germany.findViewById(R.id.tv_country)).getText().toString());
        assertEquals("10.0 %", ((TextView) germany.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals("50", ((TextView) germany.findViewById(R.id.tv_coin)).getText().toString());
    }

    @Test
    public void configsFollowTheServerTypeAndTestServersUseTheTestProfile() throws Exception {
        sync();
        List<Country> countries = ServerData.getListCountry(context());
        // Entry 6 is the test server.
        Country test = countries.get(6);
        assertTrue(test.isTest());
        test.createConfigData(context());
        test.createConfigData(context());
        assertEquals(1, test.getConfigDatas().size());
        assertTrue(test.getConfigDatas().get(0).contains("remote 127.0.0.9 1194"));

        Country germany = countries.get(4);
        // Germany's config asks for auth-user-pass, and its password comes from the synced data.
        germany.createConfigData(context());
        assertTrue(germany.getConfigDatas().get(0).contains("auth-user-pass"));
        assertEquals("vpnpass", germany.getPassword());

        // The clone must own its config list: adding "extra" to the copy leaves Germany with one
        // config.
        Country copy = germany.clone();
        copy.addConfigData("extra");
        assertNotSame(germany.getConfigDatas(), copy.getConfigDatas());
        assertEquals(1, germany.getConfigDatas().size());

        // A short code not in the list makes getCountry return null.
        Saver.write(context(), "current_country", "zz");
        assertNull(ServerData.getCountry(context()));
    }
}
