/*
 * Configures LibIntroductionActivity by returning MainActivity from getMainClass. It also passes
 * four screen images, in order, to setListDrawable.
 */
package com.valtavo.proxy.fast

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import com.android.activity.LibIntroductionActivity
import com.valtavo.proxy.fastest.master.fake.ip.R

class IntroductionActivity : LibIntroductionActivity() {

    override fun getMainClass(): Class<*> {
        return MainActivity::class.java
    }

    override fun initView() {
        super.initView()

        val listScreen = ArrayList<Drawable>()

        // A missing image becomes a black placeholder, so the list always holds four entries.
        listScreen.add(getDrawable(R.drawable.screen1) ?: ColorDrawable(Color.BLACK))
        listScreen.add(getDrawable(R.drawable.screen2) ?: ColorDrawable(Color.BLACK))
        listScreen.add(getDrawable(R.drawable.screen3) ?: ColorDrawable(Color.BLACK))
        listScreen.add(getDrawable(R.drawable.screen4) ?: ColorDrawable(Color.BLACK))

        setListDrawable(listScreen)

    }
}
