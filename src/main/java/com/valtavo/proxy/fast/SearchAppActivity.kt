/*
 * Fills in the library app-picker screen with this app's layouts, the select-all icon for each
 * state, and a progress bar that is shown and hidden around loading.
 */
package com.valtavo.proxy.fast

import android.view.View
import android.widget.ProgressBar
import com.android.activity.LibSelectAppActivity
import com.valtavo.proxy.fastest.master.fake.ip.R

class SearchAppActivity : LibSelectAppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_search_app
    }

    override fun getItemSearchAppLayoutId(): Int {
        // The row layout comes from the vpnlib module's resources, not this app's R.
        return com.valtavo.vpnlib.R.layout.item_apps_search_layout
    }

    /**
     * Left empty, so typing in the search field triggers nothing extra here.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun setStateUnSelectAll() {
        ivSelectAll.setImageResource(R.drawable.ic_check_all_none)
    }

    override fun setStateSelectAll() {
        ivSelectAll.setImageResource(R.drawable.ic_check_all)
    }

    override fun showLoading() {
        // Looked up on every call; both loading methods expect activity_search_app to contain a
        // ProgressBar with id progressBar.
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
    }
}
