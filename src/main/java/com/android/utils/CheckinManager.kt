/*
 * Tracks a seven-day check-in cycle in the app's private SharedPreferences, named after the
 * package. syncData must run before checkIn. syncData loads the per-day flags and moves the day
 * counter one step past the last stored day, wrapping after day 7. checkIn refuses a second
 * check-in on the same calendar day. Otherwise it marks the current day, stores the time, reports
 * that day's coin value to TrackingManager and saves the day number. Until checkIn saves the day,
 * repeated syncData calls land on the same day.
 */
package com.android.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.util.SparseBooleanArray
import android.util.SparseIntArray

import java.util.Calendar
import java.util.Date

class CheckinManager(val context: Context) {
    private val KEY_NUMBER_DAY_CHECKIN = "numberDayCheckin"
    private val KEY_MAP_CHECKIN = "mapCheckin"
    private val KEY_LAST_CHECKIN = "lastCheckin"

    /**
     * Coin reward for each cycle day 1..7. A day outside that range reads as 0 in checkIn.
     */
    private val mapValueCoinDay = SparseIntArray().apply {
        put(1, 50)
        put(2, 100)
        put(3, 200)
        put(4, 250)
        put(5, 300)
        put(6, 300)
        put(7, 1000)
    }

    /**
     * Zero until syncData runs, then always 1..7.
     */
    private var currentNumberDay: Int = 0


    /**
     * Starts all false and is replaced by the array that syncData builds.
     */
    private var mapIsCheckin: SparseBooleanArray = SparseBooleanArray().apply {
        put(1, false)
        put(2, false)
        put(3, false)
        put(4, false)
        put(5, false)
        put(6, false)
        put(7, false)
    }

    /**
     * Returns the instance itself, so changes made by callers alter this manager's state.
     */
    fun getMapValueCoinDay() = mapValueCoinDay

    fun getCurrentNumberDay() = currentNumberDay

    fun getMapIsCheckin() = mapIsCheckin

    fun syncData() {
        val pref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

        val checkins = SparseBooleanArray()
        checkins.put(1, false)
        checkins.put(2, false)
        checkins.put(3, false)
        checkins.put(4, false)
        checkins.put(5, false)
        checkins.put(6, false)
        checkins.put(7, false)
        Log.d("ICT", checkins.toString())

        // Keys are KEY_MAP_CHECKIN plus the day, for example "mapCheckin3". A missing key counts
        // as not checked in.
        for (i in 1..7) {
            val isCheckin = pref.getBoolean(KEY_MAP_CHECKIN + i, false)
            Log.d("ICT", "KEY_MAP_CHECKIN $i: $isCheckin")
            checkins.put(i, isCheckin)
        }

        mapIsCheckin = checkins


        // The stored value is the last day checked in, or 0 before any check-in. Stored 3 gives
        // day 4, and stored 0 gives day 1.
        currentNumberDay = pref.getInt(KEY_NUMBER_DAY_CHECKIN, 0)

        currentNumberDay += 1

        // Stored 7 becomes 8 and wraps to 1, clearing both the saved flags and the in-memory
        // flags. The stored counter itself is only rewritten by the next checkIn.
        if (currentNumberDay > 7) {
            currentNumberDay = 1
            for (i in 1..7) {
                pref.edit().putBoolean(KEY_MAP_CHECKIN + i, false).apply()
            }
            mapIsCheckin.apply {
                put(1, false)
                put(2, false)
                put(3, false)
                put(4, false)
                put(5, false)
                put(6, false)
                put(7, false)
            }
        }

    }

    fun checkIn(): Boolean {
        val pref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

        // A check-in already made today returns false and changes nothing.
        if (checkTime(pref)) {
            return false
        }

        mapIsCheckin.put(currentNumberDay, true)
        pref.edit().putBoolean(KEY_MAP_CHECKIN + currentNumberDay, mapIsCheckin.get(currentNumberDay, false).apply { Log.d("ICT", "MapIsCheckin $currentNumberDay: $this") }).apply()

        pref.edit().putLong(KEY_LAST_CHECKIN, System.currentTimeMillis()).apply()

        // Reports the reward for the day just marked, for example 1000 on day 7.
        TrackingManager.getInstanse().onCheckin(mapValueCoinDay.get(currentNumberDay, 0))

        // Saving the day last lets the next syncData advance from it.
        pref.edit().putInt(KEY_NUMBER_DAY_CHECKIN, currentNumberDay).apply()

        return true
    }

    /**
     * YEAR and DAY_OF_YEAR are compared, using the default time zone. With no stored time, the
     * check uses epoch 0.
     */
    fun checkTime(pref: SharedPreferences): Boolean {
        // With no stored time this is epoch 0, whose year never matches a current date.
        val dateCheckin = Date(pref.getLong(KEY_LAST_CHECKIN, 0))

        val currentDay = Date(System.currentTimeMillis())

        val calendarCheckin = Calendar.getInstance()
        calendarCheckin.time = dateCheckin
        val dayCheckin = calendarCheckin[Calendar.DAY_OF_YEAR]

        val calendar = Calendar.getInstance()
        calendar.time = currentDay
        val day = calendar[Calendar.DAY_OF_YEAR]


        Log.d("ICT", "dateCheckin: $dayCheckin")
        Log.d("ICT", "currentDay: $day")

        // Both fields are needed because DAY_OF_YEAR repeats each year: day 45 of two different
        // years must not count as the same day.
        return dayCheckin == day && calendarCheckin[Calendar.YEAR] == calendar[Calendar.YEAR]
    }


}
