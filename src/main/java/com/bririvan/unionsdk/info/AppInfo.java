/*
 * Lazily reads the app's label, package name and version name from an Android Context and caches
 * each in a public field, so later calls skip the PackageManager. A field is only filled while it
 * is empty, so a lookup that failed or returned nothing is retried on the next call. Every getter
 * returns "" instead of null, and reports any exception through Logger with its own error code.
 * The network check is never cached. Getters need a Context set through the constructor or
 * setContext; with a null Context the lookups throw inside their try blocks and are reported.
 */
package com.bririvan.unionsdk.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bririvan.unionsdk.p.EventMarker;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.q.Logger;

public final class AppInfo implements EventMarker {
    public String appName;
    public String pkgName;
    public String versionName;
    public Context context;

    public AppInfo(Context context) {
        setContext(context);
    }

    public String getAppName() {
        try {
            if (TextUtils.isEmpty(appName)) {
                // The label is loaded through the PackageManager, so apps without an explicit
                // label still get the system's fallback label.
                appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            }
        } catch (Exception e) {
            Logger.reportError(String.format("get appName failed , info:%s", e.toString()), 30002, SdkSettings.getInstance().getStartTime(), 3);
        }
        // Callers always get a non-null string, even when the label lookup threw.
        return TextUtils.isEmpty(appName) ? "" : appName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            // Only versionName is read from the result; the flag does not affect it.
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            if (pi != null) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            Logger.reportError(String.format("get versionName failed , info:%s", e.toString()), 30003, SdkSettings.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(versionName) ? "" : versionName;
    }

    public String getPkgName() {
        try {
            if (!TextUtils.isEmpty(pkgName)) {
                return pkgName;
            }
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Flags 0 are enough here because only packageName is read from the PackageInfo.
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    pkgName = packageInfo.packageName;
                }
            }
        } catch (Exception e) {
            Logger.reportError(String.format("get pkgName failed , info:%s", e.toString()), 30001, SdkSettings.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(pkgName) ? "" : pkgName;
    }

    public boolean isNetworkConnected() {
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
                // No active network, such as airplane mode, gives false rather than an error.
                return networkInfo != null && networkInfo.isConnected();
            }
        } catch (Exception e) {
            Logger.reportError(String.format("network is disconnected,info:%s", e.toString()), 10005, SdkSettings.getInstance().getStartTime(), 1);
        }
        // Reached when the ConnectivityManager is unavailable or the lookup threw.
        return false;
    }
}
