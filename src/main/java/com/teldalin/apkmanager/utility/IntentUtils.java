/*
 * Starts other screens: this app's main page, the system uninstall screen for a package, another
 * app's launch page, or an in-app web page for a URL; each method builds one Intent and starts it
 * at once.
 */
package com.teldalin.apkmanager.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teldalin.apkmanager.activity.MainActivity;
import com.teldalin.commonlib.CommonWebFragmentActivity;

/**
 * 页面跳转
 */
public class IntentUtils {

    public static void goToMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * 打开系统卸载页面
     */
    public static void uninstallApp(Context context, String packageName) {
        // A "package:" URI with ACTION_DELETE asks the system to show its uninstall confirmation
        // for that package.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * 打开应用的启动页，没有启动页时不做什么
     */
    public static void openApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void goToWebView(Context context, String url) {
        Intent intent = new Intent(context, CommonWebFragmentActivity.class);
        intent.putExtra("url", url);
        // NEW_TASK lets a non-Activity context, such as the application context, start this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
