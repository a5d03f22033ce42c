/*
 * Handles the two actions that the update notification fires on tap. Retry starts UpdateServer
 * again with the same apkUrl and versionName extras. Install cancels the progress notification and
 * opens the installer for the cached APK of that version.
 */
package com.teldalin.commonlib.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teldalin.commonlib.help.UpdateHelp;
import com.teldalin.commonlib.utility.CommonIntentUtils;

import java.io.File;

/**
 * 通知栏重试和安装点击 广播
 */
public class DownBroadcastReceiver extends BroadcastReceiver {
    /**
     * These action strings are the ones UpdateNotifyManager.clickRetry and clickInstall put on
     * their intents.
     */
    public static final String RETRY_ACTION = "download_retry";
    public static final String INSTALL_ACTION = "install_apk";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String versionName = intent.getStringExtra("versionName");
        String url = intent.getStringExtra("apkUrl");
        if (RETRY_ACTION.equals(action)) {//下载重试
            Intent i = new Intent(context, UpdateServer.class);
            i.putExtra("apkUrl", url);
            i.putExtra("versionName", versionName);
            context.startService(i);
        }else if(INSTALL_ACTION.equals(action)){//安装
            UpdateNotifyManager.getInstance(context.getApplicationContext()).cancel();//取消通知
            // If no cached file exists for the version, the notification is still cancelled but
            // nothing is installed.
            File file = UpdateHelp.getApkCacheFile(context, versionName);
            if (file != null && file.exists())
                CommonIntentUtils.goToInstallApk(context.getApplicationContext(), Uri.fromFile(file));
        }
    }
}
