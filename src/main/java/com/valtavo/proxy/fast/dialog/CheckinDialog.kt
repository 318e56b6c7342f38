/*
 * Shows the daily check-in dialog: it builds a CheckinManager, syncs it, fills seven day cells
 * with each day's coin value and check-in state, and reports a reward to the OnCheckinCoinListener
 * passed in. All setup happens in onCreate, so the manager's data is read once, when the dialog is
 * created. Pressing the check-in button calls checkIn(), marks the day reached, hands the coin
 * amount to the listener and then closes the dialog whether or not the check-in succeeded.
 */
package com.valtavo.proxy.fast.dialog

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.utils.CheckinManager
import com.valtavo.proxy.setBackGroundCheckin
import com.valtavo.proxy.fastest.master.fake.ip.R

/**
 * The listener is called at most once per button press, and only when checkIn() returns true.
 */
class CheckinDialog(
    val mContext: Context,
    val onCheckinCoinListener: OnCheckinCoinListener
) :
    Dialog(mContext,com.valtavo.vpnlib.R.style.Theme_AppCompat_DialogWhenLarge) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_checkin)

        // Tapping the root layout dismisses the dialog; only clicks that no child view consumes
        // reach this listener.
        val background = findViewById<ConstraintLayout>(R.id.checkinBackGround)
        background.setOnClickListener {
            cancel()
        }
        val checkinManager = CheckinManager(mContext)
        // Called before every read below, so all values shown in the cells come after the sync.
        checkinManager.syncData()
        val tvValueDay1 = findViewById<TextView>(R.id.tvValueDay1)
        // Lookups by day key 1 to 7 return null for a missing key, and null.toString() puts the
        // text "null" in the label.
        tvValueDay1.text = checkinManager.getMapValueCoinDay()[1].toString()
        val tvValueDay2 = findViewById<TextView>(R.id.tvValueDay2)
        tvValueDay2.text = checkinManager.getMapValueCoinDay()[2].toString()
        val tvValueDay3 = findViewById<TextView>(R.id.tvValueDay3)
        tvValueDay3.text = checkinManager.getMapValueCoinDay()[3].toString()
        val tvValueDay4 = findViewById<TextView>(R.id.tvValueDay4)
        tvValueDay4.text = checkinManager.getMapValueCoinDay()[4].toString()
        val tvValueDay5 = findViewById<TextView>(R.id.tvValueDay5)
        tvValueDay5.text = checkinManager.getMapValueCoinDay()[5].toString()
        val tvValueDay6 = findViewById<TextView>(R.id.tvValueDay6)
        tvValueDay6.text = checkinManager.getMapValueCoinDay()[6].toString()
        val tvValueDay7 = findViewById<TextView>(R.id.tvValueDay7)
        tvValueDay7.text = checkinManager.getMapValueCoinDay()[7].toString()

        val tvNoteCheckin = findViewById<TextView>(R.id.tvNoteCheckin)
        // The streak shown is one less than the manager's current day number, so a current day of
        // 4 reads as 3 consecutive days.
        tvNoteCheckin.text = "Consecutive check-in: " + (checkinManager.getCurrentNumberDay()-1) +" Days"

        val tvDay1 = findViewById<TextView>(R.id.tvDay1)
        // Each cell's background follows its entry in the check-in map, and that entry may be null
        // when a day key is missing.
        setBackGroundCheckin(tvDay1, checkinManager.getMapIsCheckin()[1])
        val tvDay2 = findViewById<TextView>(R.id.tvDay2)
        setBackGroundCheckin(tvDay2, checkinManager.getMapIsCheckin()[2])
        val tvDay3 = findViewById<TextView>(R.id.tvDay3)
        setBackGroundCheckin(tvDay3, checkinManager.getMapIsCheckin()[3])
        val tvDay4 = findViewById<TextView>(R.id.tvDay4)
        setBackGroundCheckin(tvDay4, checkinManager.getMapIsCheckin()[4])
        val tvDay5 = findViewById<TextView>(R.id.tvDay5)
        setBackGroundCheckin(tvDay5, checkinManager.getMapIsCheckin()[5])
        val tvDay6 = findViewById<TextView>(R.id.tvDay6)
        setBackGroundCheckin(tvDay6, checkinManager.getMapIsCheckin()[6])
        val tvDay7 = findViewById<TextView>(R.id.tvDay7)
        setBackGroundCheckin(tvDay7, checkinManager.getMapIsCheckin()[7])

        // Declared outside the click lambda so the lambda can assign it; it stays 0 unless the day
        // number read after checkIn() is between 1 and 7.
        var coinReceive:Int=0

        val shared: SharedPreferences = context.getSharedPreferences(context.packageName,Context.MODE_PRIVATE)

        // When checkTime returns true, the button only takes the disabled look and the alert
        // appears; the click listener below is still attached.
        if (checkinManager.checkTime(shared)) {
            val btnCheckIn = findViewById<View>(R.id.btnCheckIn)
            btnCheckIn.setBackgroundResource(R.drawable.ic_check_in_disabled)
            val tvAlert = findViewById<TextView>(R.id.tvAlert)
            tvAlert.visibility = View.VISIBLE
        }
        findViewById<View>(R.id.btnCheckIn).setOnClickListener { v: View ->
            Log.d("CheckinDialog", "current Number Day: " + (checkinManager.getCurrentNumberDay()-1))
            // The day number is read after checkIn() succeeds, so it selects the day just claimed;
            // for example, day 3 paints tvDay3 and pays 200.
            if(checkinManager.checkIn()) {
                // These reward amounts are fixed here and are not taken from getMapValueCoinDay(),
                // which only feeds the labels.
                when(checkinManager.getCurrentNumberDay()){
                    1-> {
                        val tvDay1 = findViewById<TextView>(R.id.tvDay1)
                        setBackGroundCheckin(tvDay1, true)
                        coinReceive=50
                    }

                    2-> {
                        val tvDay2 = findViewById<TextView>(R.id.tvDay2)
                        setBackGroundCheckin(tvDay2, true)
                        coinReceive=100
                    }

                    3->{
                        val tvDay3 = findViewById<TextView>(R.id.tvDay3)
                        setBackGroundCheckin(tvDay3, true)
                        coinReceive=200
                    }
                    4->{
                        val tvDay4 = findViewById<TextView>(R.id.tvDay4)
                        setBackGroundCheckin(tvDay4, true)
                        coinReceive=250
                    }
                    5->{
                        val tvDay5 = findViewById<TextView>(R.id.tvDay5)
                        setBackGroundCheckin(tvDay5, true)
                        coinReceive=300
                    }
                    6->{
                        val tvDay6 = findViewById<TextView>(R.id.tvDay6)
                        setBackGroundCheckin(tvDay6, true)
                        coinReceive=300
                    }
                    7->{
                        val tvDay7 = findViewById<TextView>(R.id.tvDay7)
                        setBackGroundCheckin(tvDay7, true)
                        coinReceive=1000
                    }
                }
                onCheckinCoinListener.onCoinReceive(coinReceive)
            }
            // Runs on every press, so the dialog also closes when checkIn() returns false.
            cancel()
        }
    }

    /**
     * The transparent drawable is set after super.show() and replaces the theme's window
     * background, so only the layout's own drawing is visible.
     */
    override fun show() {
        super.show()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
