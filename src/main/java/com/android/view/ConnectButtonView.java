/*
 * Shows one of three connection statuses as a round button with centred white text. setStatus uses
 * the status number to pick a word and a colour from two parallel arrays, builds a new oval
 * background in that colour and keeps the number for getStatus. The constructor starts the button
 * at status 1.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The round connect button. Status 1 is idle, 2 connecting and 3 connected, each with its own
 * word and colour.
 */
public class ConnectButtonView extends TextView {
    /**
     * Index 0 pads both arrays so that status numbers 1 to 3 can index them directly.
     */
    private static final String[] WORDS = {"", "CONNECT", "CONNECTING", "CONNECTED"};
    private static final int[] COLORS = {0, 0xFF546E7A, 0xFFEF6C00, 0xFF2E7D32};
    private int status;

    public ConnectButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setStatus(1);
    }

    public void setStatus(int status) {
        this.status = status;
        // A status below 0 or above 3 throws ArrayIndexOutOfBoundsException here, after the field
        // has already changed.
        setText(WORDS[status]);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(COLORS[status]);
        setBackground(background);
    }

    public int getStatus() {
        return status;
    }
}
