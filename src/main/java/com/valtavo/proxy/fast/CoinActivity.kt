/*
 * Fills in the coin screen of LibCoinsActivity. It supplies the drawables the base class asks for
 * and builds a three-entry menu. Clicks are routed by position to check-in, sharing or a rewarded
 * video. Each successful action adds coins through coinManager and then refreshes the display with
 * updateCoins. The drawable fields are lateinit and set in onCreate after super.onCreate. Any
 * getter called before they are assigned throws.
 */
package com.valtavo.proxy.fast

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle

import com.android.activity.LibCoinsActivity
import com.android.model.CoinMenuItem
import com.valtavo.proxy.createLottieDrawable
import com.valtavo.proxy.fast.dialog.CheckinDialog
import com.valtavo.proxy.fast.dialog.OnCheckinCoinListener
import com.valtavo.proxy.fastest.master.fake.ip.R

class CoinActivity : LibCoinsActivity() {

    lateinit var drawableGift1: Drawable
    lateinit var drawableGift2: Drawable
    lateinit var drawableGift3: Drawable
    lateinit var drawablePvAlertAds: Drawable
    lateinit var drawableNvAlertAds: Drawable
    lateinit var drawableGifbox: Drawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        drawableGift1 = createLottieDrawable(this, R.raw.giftbox_loadads1, 1f)
        // This animation plays once, while the other two loop.
        drawableGift2 = createLottieDrawable(this, R.raw.giftbox_loadads2, 1f, isLoop = false)
        drawableGift3 = createLottieDrawable(this, R.raw.congratulation, 1f)

        // getDrawable can return null, so a plain white ColorDrawable fills in and the getters
        // never return null.
        drawablePvAlertAds = getDrawable(R.drawable.ic_watch) ?: ColorDrawable(Color.WHITE)
        drawableNvAlertAds = getDrawable(R.drawable.ic_cancle) ?: ColorDrawable(Color.WHITE)
        drawableGifbox = getDrawable(R.drawable.giftbox) ?: ColorDrawable(Color.WHITE)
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

    override fun initView() {
        super.initView()

        val listCoinItem = ArrayList<CoinMenuItem>()

        // List order sets the click positions: 0 is check-in, 1 is invite and 2 is video. The
        // "+80" and "+150" labels match the amounts added in onShareSuccess and
        // onWatchVideoGetCoinSuccess.
        listCoinItem.add(CoinMenuItem(R.drawable.ic_daily_checkin, "Daily Check-in", "Check-in", R.drawable.ic_check_in))
        listCoinItem.add(CoinMenuItem(R.drawable.ic_invite_friend, "Invite Friend", "+80 Coins" ,R.drawable.ic_80coin))
        listCoinItem.add(CoinMenuItem(R.drawable.ic_watch_video, "Watch video to get coins", "+150 Coins", R.drawable.ic_150coin))

        setData(listCoinItem)
    }

    override fun onItemClick(position: Int, coinMenuItem: CoinMenuItem?) {
        super.onItemClick(position, coinMenuItem)
        when(position) {
            0 -> showCheckin()
            // The shared link is built from this app's own package name.
            1 -> shareLink("https://play.google.com/store/apps/details?id=${packageName}")
            2 -> watchVideoGetCoin()
        }
    }

    /**
     * Adds coins first and then refreshes the shown balance.
     */
    private fun addCoins(coins: Int) {
        coinManager.addCoins(coins)
        updateCoins()
    }

    override fun onShareSuccess() {
        addCoins(80)
    }

    override fun onWatchVideoGetCoinSuccess() {
        addCoins(150)
    }

    /**
     * The dialog reports the coins it grants through the listener, and those coins are added the
     * same way as the other rewards.
     */
    override fun showCheckin() {
        CheckinDialog(this, object : OnCheckinCoinListener {
            override fun onCoinReceive(coin: Int) {
                addCoins(coin)
            }
        }).show()
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_coin
    }
}
