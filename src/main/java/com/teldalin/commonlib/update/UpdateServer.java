/*
 * A started, unbound Service that fetches an app update: onStartCommand reads the URL and version
 * name, installs at once if the cached file for that version exists, and otherwise shows the
 * update notification and starts a download with itself as the callback. The callbacks update the
 * notification's progress or text, and after failure or success stopSelf ends the service. mApkUrl
 * and mVersionName are kept so every notification update can name the download.
 */
package com.teldalin.commonlib.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.teldalin.commonlib.help.UpdateHelp;
import com.teldalin.commonlib.network.DownloadCallBack;
import com.teldalin.commonlib.network.DownloadManager;
import com.teldalin.commonlib.utility.CommonIntentUtils;

import java.io.File;

/**
 * 后台下载新版本apk(extras: apkUrl, versionName)，进度显示在通知栏，完成后安装
 */
public class UpdateServer extends Service implements DownloadCallBack {

    private String mApkUrl;
    private String mVersionName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mApkUrl = intent.getStringExtra("apkUrl");
        mVersionName = intent.getStringExtra("versionName");
        File file = UpdateHelp.getApkCacheFile(this, mVersionName);
        // A cached file for this version skips the download; the service stops right after opening
        // the installer.
        if (file != null && file.exists()) {//已下载，直接安装
            CommonIntentUtils.goToInstallApk(getApplicationContext(), Uri.fromFile(file));
            stopSelf();
        } else {
            UpdateNotifyManager.getInstance(getApplicationContext()).show();
            DownloadManager.getInstance().download(mApkUrl, true, UpdateHelp.getApkDownloadFile(this, mVersionName), this);
        }
        // NOT_STICKY: if the process is killed the system does not restart the service, so an
        // interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void downloadFail(String url, String msg) {
        UpdateNotifyManager manager = UpdateNotifyManager.getInstance(getApplicationContext());
        // The notification switches to a retry text and click action before the service stops.
        manager.updateNotify(mApkUrl, mVersionName, "下载失败，点击重试");
        manager.clickRetry(getApplicationContext());
        stopSelf();
    }

    @Override
    public void downloading(String url, long length, long progress, int percent) {
        // When the total length is not known (0 or less) the progress notification is left
        // unchanged.
        if (length > 0) {
            UpdateNotifyManager.getInstance(getApplicationContext()).updateProgress(mApkUrl, mVersionName, length, progress);
        }
    }

    @Override
    public void downloadSuccess(String url, File apkFile) {
        // The downloaded file is moved into the apk directory under its own name plus SUFFIX_APK,
        // and dest, not apkFile, is what gets installed.
        File dest = new File(UpdateHelp.getApkDir(), apkFile.getName() + UpdateHelp.SUFFIX_APK);
        apkFile.renameTo(dest);
        UpdateNotifyManager manager = UpdateNotifyManager.getInstance(getApplicationContext());
        manager.updateNotify(mApkUrl, mVersionName, "下载完成，点击安装");
        manager.clickInstall(getApplicationContext());
        CommonIntentUtils.goToInstallApk(getApplicationContext(), Uri.fromFile(dest));
        stopSelf();
    }
}
