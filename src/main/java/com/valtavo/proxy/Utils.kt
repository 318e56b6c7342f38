/*
 * Screen helpers: one builds a Lottie animation drawable from a raw resource with a chosen speed
 * and looping, and the other sets a check-in view's checked or unchecked background.
 */
package com.valtavo.proxy

import android.content.Context
import android.widget.TextView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.valtavo.vpnlib.R

/**
 * The composition loads asynchronously, so the returned drawable stays empty until the listener
 * sets the composition, repeat count and speed.
 */
fun createLottieDrawable(context: Context, id: Int, speed: Float, isLoop: Boolean = true): LottieDrawable {
    val drawable = LottieDrawable()
    // The listener runs only when loading succeeds, so a resource that fails to load leaves the
    // drawable empty.
    LottieCompositionFactory.fromRawRes(context, id)
        .addListener { result ->
            drawable.setComposition(result)
            // A repeat count of 0 plays the animation once.
            drawable.repeatCount = if (isLoop) LottieDrawable.INFINITE else 0
            drawable.speed = speed
        }
    return drawable
}

/**
 * Each boolean value falls into one of the two branches, so the view always gets a background.
 */
fun setBackGroundCheckin(textView: TextView,isCheckin: Boolean) {
    if (isCheckin){
        textView.setBackgroundResource(R.drawable.ic_check_in_checked)
    } else if (!isCheckin){
        textView.setBackgroundResource(R.drawable.ic_check_in_none)
    }
}
