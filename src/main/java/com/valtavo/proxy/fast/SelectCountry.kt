/*
 * Builds the country list screen. onCreate writes the current coin balance into the header text
 * view. initView hands the server's category list to setCategories.
 */
package com.valtavo.proxy.fast

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.android.activity.LibSelectCountryActivity4
import com.android.feature.ServerData
import com.android.model.ListCategoriesResponse
import com.valtavo.proxy.fast.model.toListCategories
import com.valtavo.proxy.fastest.master.fake.ip.R

class SelectCountry : LibSelectCountryActivity4() {
    override fun getLayoutId(): Int {
        return R.layout.activity_select_country
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val coins = coinManager.coins
        Log.d( "Select Country",  coins.toString())
        findViewById<TextView>(R.id.tvTotalCoinSelectCountry).setText(coins.toString())
        // Reads back the text just set, so the second log line shows what the view actually
        // displays.
        val score: String = findViewById<TextView>(R.id.tvTotalCoinSelectCountry).text.toString()
        Log.d("Select Country", score)
    }

    override fun initView() {
        val data: ListCategoriesResponse? = ServerData.getData(this)
        // When getData returns null, setCategories is not called at all.
        data?.let {
            Log.d("ICT", "Country List setCategories")
            // The converted list is cached in ServerData and reused, so later openings skip
            // toListCategories while it is non-null.
            if (ServerData.listCategories == null)
                ServerData.listCategories = data.toListCategories(this@SelectCountry)
            setCategories(ServerData.listCategories)
        }
    }
}
