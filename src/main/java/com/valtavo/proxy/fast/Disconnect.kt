/*
 * Concrete disconnect screen: it supplies the library screen's layout and adds no view setup of
 * its own.
 */
package com.valtavo.proxy.fast

import com.android.activity.LibDisconnectActivity
import com.valtavo.proxy.fastest.master.fake.ip.R

class Disconnect : LibDisconnectActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_disconnect
    }

    override fun initView() {
    }
}
