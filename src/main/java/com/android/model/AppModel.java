/*
 * Holds one app's package name, display label and icon, all fixed at construction. The selected
 * flag starts false and is the only state that changes, so a list can toggle it in place.
 */
package com.android.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the app selection list; selected apps go through the VPN.
 */
public class AppModel {
    private final String packageName;
    private final String labelName;
    private final Drawable drawable;
    private boolean selected;

    public AppModel(String packageName, String labelName, Drawable drawable) {
        this.packageName = packageName;
        this.labelName = labelName;
        this.drawable = drawable;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabelName() {
        return labelName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
