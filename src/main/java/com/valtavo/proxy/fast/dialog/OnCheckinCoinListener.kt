/*
 * Callback the check-in dialog uses to hand over earned coins.
 */
package com.valtavo.proxy.fast.dialog

interface OnCheckinCoinListener {
    fun onCoinReceive(coin:Int)
}
