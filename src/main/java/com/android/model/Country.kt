/*
 * Describes one server and, once createConfigData has run, the connection configs and login that
 * go with it. The constructor fields come from the server list. configDatas, username and password
 * are filled later from the stored profiles and form, and the drawables are set by whatever shows
 * the country. clone copies the config list, so a copy can be rebuilt without changing the
 * original.
 */
package com.android.model

import android.content.Context
import android.graphics.drawable.Drawable
import com.android.feature.ServerData
import com.android.utils.ResourceHelper
import com.valtavo.vpnlib.Saver

/**
 * A VPN server as the lists show it and as "current_country" keeps it (Gson; the drawables are
 * not stored). flag marks a test server, which connects with the test profile.
 */
class Country(
    val ip: List<String> = arrayListOf(),
    val country: String = "",
    val countryLong: String = "",
    val count: String = "",
    val proto: String = "",
    val lastestConnect: String = "",
    val level: String = "",
    val flag: Boolean = false,
    val coin: Int = 0,
    val testProfiles: List<String> = arrayListOf(),
    val percent: Float = 0f,
    val testProfile: String = "",
    val type: String = ""
) : Cloneable {
    var configDatas: ArrayList<String> = arrayListOf()
    var username: String = ""
    var password: String = ""
    @Transient var drawableFree: Drawable? = null
    @Transient var iconResource: Drawable? = null
    @Transient var lvl1: Drawable? = null
    @Transient var lvl2: Drawable? = null
    @Transient var lvl3: Drawable? = null

    fun getCountryShort(): String = country

    fun isTest(): Boolean = flag

    fun getFlag(context: Context): Drawable? =
        ResourceHelper.getDrawable(context, "ic_list_${country.lowercase()}", iconResource)

    fun addConfigData(config: String) {
        configDatas.add(config)
    }

    /**
     * Builds one config per address from the synced profile ("1" servers) or new profile (the
     * others, which log in with the synced form's credentials). A test server takes its test
     * profile instead.
     */
    fun createConfigData(context: Context) {
        // Reset first, so repeated calls do not pile up configs.
        configDatas = arrayListOf()
        if (isTest()) {
            addConfigData(testProfile)
            return
        }
        val profile = Saver.readString(context, if (type == "1") ServerData.KEY_PROFILE else ServerData.KEY_PROFILE_NEW, "")
        // Example: two ips give two configs, each one the profile with {proto} and {ip} replaced.
        // No ips gives no configs, and no stored profile gives blank configs.
        ip.forEach { addConfigData(profile.replace("{proto}", proto).replace("{ip}", it)) }
        if (type != "1") {
            val form = ServerData.getForm(context)
            username = form?.get("username")?.asString ?: ""
            password = form?.get("password")?.asString ?: ""
        }
    }

    fun clearDrawable() {
        drawableFree = null
        iconResource = null
        lvl1 = null
        lvl2 = null
        lvl3 = null
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Country = (super.clone() as Country).also { it.configDatas = ArrayList(configDatas) }
}
