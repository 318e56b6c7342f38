/*
 * A row value that never changes: the two icons are ints and the texts are strings, all set once
 * in the constructor and only read afterwards.
 */
package com.android.model;

/**
 * A row of the coin screen: icon, title, and the action text with its icon.
 */
public class CoinMenuItem {
    private final int icon;
    private final String title;
    private final String action;
    private final int actionIcon;

    public CoinMenuItem(int icon, String title, String action, int actionIcon) {
        this.icon = icon;
        this.title = title;
        this.action = action;
        this.actionIcon = actionIcon;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public int getActionIcon() {
        return actionIcon;
    }
}
