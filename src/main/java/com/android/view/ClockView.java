/*
 * A TextView that shows the time elapsed since timeStart, redrawn once a second by a runnable it
 * posts to itself while attached to a window.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows "HH : MM : SS" since the start time, ticking each second while it is attached.
 */
public class ClockView extends TextView {
    private long timeStart = System.currentTimeMillis();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            // The runnable reposts itself, so one post keeps it running until removeCallbacks
            // stops it.
            postDelayed(this, 1000);
        }
    };

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime();
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
        showTime();
    }

    private void showTime() {
        // Clamped at 0, so a start time in the future shows zeros. Example: 3725 seconds shows 01
        // : 02 : 05.
        long seconds = Math.max(0, (System.currentTimeMillis() - timeStart) / 1000);
        setText(String.format(Locale.US, "%02d : %02d : %02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing any pending tick first keeps a repeated attach from running two ticks at once.
        removeCallbacks(tick);
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
