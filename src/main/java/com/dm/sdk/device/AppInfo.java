/*
 * Reads and caches this app's own package name, version name and display label from the held
 * Context, and checks whether a network connection is active. The three name getters share one
 * pattern: return the field if it is non-empty, otherwise ask the platform, store the answer, and
 * return "" on null or failure after reporting through SdkLog.reportError with a per-getter code.
 * An empty value is never treated as cached, so a failed or empty lookup is retried on every call.
 * isNetworkConnected reads fresh state each time.
 */
package com.dm.sdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ad2.AdTag;
import com.dm.sdk.util.SdkLog;

public final class AppInfo implements AdTag {
    public String packageName;
    public String versionName;
    public String appName;
    /**
     * Set by the constructor and setContext. Every getter dereferences it, so a null context makes
     * each lookup throw inside its try and fall back to "" or false.
     */
    public Context context;

    public AppInfo(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Looks up the context's own package name, so a successful result equals
                // context.getPackageName().
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    packageName = packageInfo.packageName;
                }
            }
        } catch (Exception e) {
            SdkLog.reportError(String.format("get pkgName failed, info: %s", e.toString()), 30001, AdConfig.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(packageName) ? "" : packageName;
    }

    public String getVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            SdkLog.reportError(String.format("get versionName failed, info: %s", e.toString()), 30003, AdConfig.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(versionName) ? "" : versionName;
    }

    public String getAppName() {
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // The label is resolved through the PackageManager, so it follows the device locale at
            // the time of the first successful call and keeps that value while it stays cached.
            appName = applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            SdkLog.reportError(String.format("get appName failed, info: %s", e.toString()), 30002, AdConfig.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(appName) ? "" : appName;
    }

    public boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isNetConnect = false;
            if (connectivityManager != null) {
                // No active network, for example in airplane mode, yields false rather than an
                // error report.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    isNetConnect = networkInfo.isConnected();
                }
            }
            return isNetConnect;
        } catch (Exception e) {
            SdkLog.reportError(String.format("network is disconnected, info: %s", e.toString()), 10005, AdConfig.getInstance().getStartTime(), 1);
            return false;
        }
    }
}
