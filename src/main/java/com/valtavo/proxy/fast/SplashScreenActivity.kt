/*
 * Prepares the splash screen before the library code starts. It sets the animation frame range and
 * registers a VpnNotifyConfig with VpnManager, then runs the parent onCreate. The config supplies
 * the list of excluded apps, the notification icons and the activity to open. The remaining
 * overrides name the raw animation, the version string, and the introduction and main activities.
 */
package com.valtavo.proxy.fast

import android.os.Bundle
import android.util.Log
import com.android.activity.LibSplashScreenActivity
import com.google.gson.Gson
import com.valtavo.vpnlib.R
import com.valtavo.vpnlib.Saver
import com.valtavo.vpnlib.VpnManager
import com.valtavo.vpnlib.VpnNotifyConfig
import java.util.ArrayList

class SplashScreenActivity : LibSplashScreenActivity() {
    override fun getRawResAnimation(): Int {
        // Uses the full path of this app's R, because the imported R here is the vpnlib one.
        return com.valtavo.proxy.fastest.master.fake.ip.R.raw.splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, together with the VpnManager config, so both are in place
        // when the parent onCreate runs.
        setMinMaxFrame(5, 70)
        VpnManager.setConfig(object: VpnNotifyConfig {
            override fun getDisableAppList(): Array<String> {
                // Excluded apps are stored as a JSON string array under notSelectedApp. Gson
                // parses it into an ArrayList, and toArray turns that into the Array<String> the
                // config must return.
                val notSelectedAppString = Saver.readString(this@SplashScreenActivity, "notSelectedApp", "")
                val listDisabled = when (notSelectedAppString) {
                    "" -> arrayListOf()
                    else -> Gson().fromJson(notSelectedAppString, ArrayList<String>()::class.java)
                }.toArray(Array(0) { "" })
                Log.d("ICT", "listDisabled: $listDisabled")
                return listDisabled
            }

            // Both notification icons come from the vpnlib resources imported above.
            override fun getConnectedIcon(): Int {
                return R.drawable.ic_list_us
            }

            override fun getNotConnectedIcon(): Int {
                return R.drawable.ic_list_uk
            }

            override fun getActivity(): Class<*> {
                return MainActivity::class.java
            }

        })
        super.onCreate(savedInstanceState)

    }

    override fun getVersionCode(): String {
        return "25"
    }

    override fun getIntroductionActivity(): Class<*> {
        return IntroductionActivity::class.java
    }

    override fun getMainActivity(): Class<*> {
        return MainActivity::class.java
    }
}
