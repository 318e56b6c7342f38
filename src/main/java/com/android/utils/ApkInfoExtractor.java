/*
 * Lists the packages the launcher can start and looks up each one's label and icon through the
 * PackageManager. When a package cannot be found, it falls back instead of throwing.
 */
package com.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps that have a launcher entry, with their names and icons.
 */
public class ApkInfoExtractor {
    private final Context context;

    public ApkInfoExtractor(Context context) {
        this.context = context;
    }

    public List<String> GetAllInstalledApkInfo() {
        List<String> packages = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            // An app with several launcher activities appears only once. The list keeps first-seen
            // order, and contains scans the whole list for each entry.
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    public String GetAppName(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package removed since it was listed falls back to its package name as the label.
            return packageName;
        }
    }

    public Drawable getAppIconByPackageName(String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the platform's default app icon.
            return ContextCompat.getDrawable(context, android.R.drawable.sym_def_app_icon);
        }
    }
}
