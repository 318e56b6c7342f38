/*
 * Supplies the app-specific pieces that the library main screen asks for: its layout, the server
 * address, the activity classes for country choice, disconnect, coins and app selection, and the
 * drawables for gift and ad prompts. The drawables are built once in onCreate and handed back by
 * the getter overrides. Those getters therefore rely on onCreate having run first, because reading
 * a lateinit field before it is set throws. A check-in dialog opens when the check-in manager's
 * time check returns false, and any coins it reports are passed to addCoins.
 */
package com.valtavo.proxy.fast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.LinearLayout
import com.android.activity.LibCoinsActivity
import com.android.activity.LibDisconnectActivity
import com.android.activity.LibMainActivity
import com.android.activity.LibSelectAppActivity
import com.android.activity.LibSelectCountryActivity4
import com.android.utils.CheckinManager
import com.valtavo.proxy.createLottieDrawable
import com.valtavo.proxy.fast.dialog.CheckinDialog
import com.valtavo.proxy.fast.dialog.OnCheckinCoinListener
import com.valtavo.proxy.fastest.master.fake.ip.R

class MainActivity : LibMainActivity() {

    override fun getServer(): String {
        return "http://203.0.113.10/vpn/back_end/index.php?side=android&method=GetVPS"
    }

    /**
     * Filled in onCreate; the get overrides below return these same instances instead of building
     * new ones on each call.
     */
    lateinit var lottieDrawable: Drawable
    lateinit var drawableGift1: Drawable
    lateinit var drawableGift2: Drawable
    lateinit var drawableGift3: Drawable
    lateinit var drawablePvAlertAds: Drawable
    lateinit var drawableNvAlertAds: Drawable
    lateinit var drawableGifbox: Drawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each animation comes from its own raw resource, and all four use the same scale and flag
        // arguments.
        lottieDrawable = createLottieDrawable(this, R.raw.more_coin, 1f, false)
        drawableGift1 = createLottieDrawable(this, R.raw.giftbox_loadads1, 1f, false)
        drawableGift2 = createLottieDrawable(this, R.raw.giftbox_loadads2, 1f, false)
        drawableGift3 = createLottieDrawable(this, R.raw.congratulation, 1f, false)
        // getDrawable may return null, so each lookup falls back to a plain white ColorDrawable to
        // keep the non-null Drawable type the overrides promise.
        drawablePvAlertAds = getDrawable(R.drawable.ic_watch) ?: ColorDrawable(Color.WHITE)
        drawableNvAlertAds = getDrawable(R.drawable.ic_cancle) ?: ColorDrawable(Color.WHITE)
        drawableGifbox = getDrawable(R.drawable.giftbox) ?: ColorDrawable(Color.WHITE)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getPackageAppName(): String {
        return packageName
    }

    override fun getSelectCountryClass(): Class<out LibSelectCountryActivity4> {
        return SelectCountry::class.java
    }

    override fun getDisconnectClass(): Class<out LibDisconnectActivity> {
        return Disconnect::class.java
    }

    override fun getCoinClass(): Class<out LibCoinsActivity> {
        return CoinActivity::class.java
    }

    override fun getSelectApp(): Class<out LibSelectAppActivity> {
        return SearchAppActivity::class.java
    }

    override fun getEmail(): String {
        return ""
    }

    override fun getPolicyLink(): String {
        return "https://docs.google.com/document/d/example-policy-document"
    }

    /**
     * Returns the more_coin animation, not the giftbox drawable; getDrawableGiftBox below is the
     * one that returns drawableGifbox.
     */
    override fun getDrawableGifBox(): Drawable {
        return lottieDrawable
    }

    override fun getDrawableGetCoin1(): Drawable {
        return drawableGift1
    }

    override fun getDrawableGetCoin2(): Drawable {
        return drawableGift2
    }

    override fun getDrawableGetCoin3(): Drawable {
        return drawableGift3
    }


    override fun getDrawablePossitveAlertAds(): Drawable {
        return drawablePvAlertAds
    }

    override fun getDrawableNegativeAlertAds(): Drawable {
        return drawableNvAlertAds
    }

    override fun getDrawableGiftBox(): Drawable {
        return drawableGifbox
    }

    /**
     * Relies on the layout from getLayoutId holding a LinearLayout with id adView.
     */
    override fun getLinearAds(): LinearLayout {
        return findViewById(R.id.adView)
    }

    override fun showCheckInDialogFirstTime() {
        val checkin = CheckinManager(this@MainActivity)

        // The preferences file is named after the package, and the dialog is created and shown
        // only when checkTime returns false.
        if (!checkin.checkTime(getSharedPreferences(packageName, Context.MODE_PRIVATE))) {
            val dialog = CheckinDialog(this@MainActivity, object : OnCheckinCoinListener {
                override fun onCoinReceive(coin: Int) {
                    // Coins granted by the dialog are handed to addCoins, so the balance update
                    // happens there and not in this listener.
                    addCoins(coin)
                }
            })
            dialog.show()
        }
    }
}
