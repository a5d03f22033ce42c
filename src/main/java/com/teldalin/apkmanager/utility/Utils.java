/*
 * Reads this app's manifest meta-data, checks whether a package is installed, and sets the overall
 * alpha of an Activity's window.
 */
package com.teldalin.apkmanager.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

/**
 * 通用工具
 */
public class Utils {

    /**
     * manifest中application的meta-data值，没有时为null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null both for a missing key and for a value that is not a
            // string, such as a number written in the manifest.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Flags are 0 because only whether the lookup succeeds matters; NameNotFoundException
            // means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 窗口透明度 0.0-1.0
     */
    public static void windowToAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Changing lp alone has no effect until setAttributes applies it; for example 0.5f shows
        // the window half transparent.
        activity.getWindow().setAttributes(lp);
    }
}
