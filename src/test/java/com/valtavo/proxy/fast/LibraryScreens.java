/*
 * Concrete subclasses of the library's screens, so that tests can launch them; each fills in only
 * the abstract hooks. NoDrawerScreen points its class hooks at the other screens defined here, so
 * navigation from it lands on them. TabbedListScreen builds its tabs from whatever server data
 * ServerData holds when it opens.
 */
package com.valtavo.proxy.fast;

import com.android.activity.LibDisconnectActivity;
import com.android.activity.LibMainActivityNoDrawer;
import com.android.activity.LibMenuActivity;
import com.android.activity.LibSelectCountryActivity2;
import com.android.activity.LibSelectCountryActivity3;
import com.android.feature.ServerData;
import com.valtavo.proxy.fast.model.CategoriesMappingKt;
import com.valtavo.vpnlib.R;

/**
 * The library's screens that this app does not use, made concrete as another app would.
 */
public class LibraryScreens {
    public static class NoDrawerScreen extends LibMainActivityNoDrawer {
        @Override
        public int getLayoutId() {
            return R.layout.lib_activity_main_no_drawer;
        }

        @Override
        protected Class<? extends LibDisconnectActivity> getDisconnectClass() {
            // The app's own disconnect screen is reused here.
            return Disconnect.class;
        }

        @Override
        protected String getServer() {
            return "";
        }

        @Override
        protected String getServerProfile() {
            return "";
        }

        @Override
        protected String getServerForm() {
            return "";
        }

        @Override
        protected Class<? extends LibSelectCountryActivity2> getSelectCountryClass() {
            // FlatListScreen does no view setup in initView.
            return FlatListScreen.class;
        }

        @Override
        protected Class<? extends LibMenuActivity> getMenuClass() {
            return MenuScreen.class;
        }
    }

    public static class MenuScreen extends LibMenuActivity {
        @Override
        public int getLayoutId() {
            return R.layout.lib_activity_menu;
        }

        @Override
        protected String getPolicyLink() {
            // MenuScreen's link and address are what ScreensTest expects its policy and contact
            // actions to carry.
            return "https://example.org/policy";
        }

        @Override
        protected String getEmail() {
            return "support@example.org";
        }
    }

    public static class FlatListScreen extends LibSelectCountryActivity2 {
        @Override
        public void initView() {
        }
    }

    public static class TabbedListScreen extends LibSelectCountryActivity3 {
        @Override
        public void initView() {
            // Maps the stored server data to categories, with this screen as the context, and
            // passes them to the library screen.
            setCategories(CategoriesMappingKt.toListCategories(ServerData.getData(this), this));
        }
    }
}
