/*
 * Finds a colour or drawable by its resource name at run time. getIdentifier returns 0 when the
 * name does not exist, and only in that case is the caller's default used.
 */
package com.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Looks the app's resources up by name, giving the default when there is none of that name.
 */
public class ResourceHelper {
    public static int getColor(Context context, String name, int defaultColor) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? defaultColor : ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, String name, Drawable defaultDrawable) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? defaultDrawable : ContextCompat.getDrawable(context, id);
    }
}
