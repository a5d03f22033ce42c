/*
 * Process-wide holder for the single APK-download notification, built once from the first context
 * passed to getInstance. One NotificationCompat.Builder is kept and changed in place. Every update
 * builds a new notification from it and posts it under PROGRESS_ID, so each call replaces the same
 * notification. updateProgress and updateNotify record the apkUrl and versionName that clickRetry
 * and clickInstall later put into their broadcast to DownBroadcastReceiver, so one of those update
 * calls has to come first.
 */
package com.teldalin.commonlib.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.teldalin.commonlib.R;

public class UpdateNotifyManager {
    /**
     * Fixed id, so show, progress updates, click changes and cancel all act on the same
     * notification.
     */
    private static final int PROGRESS_ID = 1002;
    private static UpdateNotifyManager INSTANCE;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Notification notification;
    private String mVersionName;
    private String mApkUrl;

    private UpdateNotifyManager(Context context) {
        initNotification(context);
    }

    /**
     * Synchronized lazy singleton; only the first call's context is used, and later contexts are
     * ignored.
     */
    public static synchronized UpdateNotifyManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new UpdateNotifyManager(context);
        }
        return INSTANCE;
    }

    /**
     * Any exception is printed and swallowed, leaving the fields set only as far as the steps got.
     */
    private void initNotification(Context context) {
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(context);
            // Quiet, high-priority progress notification: alerts only once, no sound, zero
            // vibration, not auto-cancelled, and starting at 0 of 100.
            builder.setContentTitle("正在下载...")
                    .setSmallIcon(R.mipmap.update_apk_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.update_apk_icon))
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setOnlyAlertOnce(true)
                    .setSound(null)
                    .setVibrate(new long[]{0L})
                    .setAutoCancel(false)
                    .setContentText("下载进度:0%")
                    .setProgress(100, 0, false);
            // Android 8.0 and later need a channel; creating one with the same id again does not
            // make a duplicate, and the builder is bound to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("002", "download_channel002", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("002");
            }
            notification = builder.build();
            // The flag is set only on this built instance; show and notifyChanger build new
            // Notification objects from the builder.
            notification.flags = Notification.FLAG_NO_CLEAR;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the builder's current state; UpdateDialog calls this when a forced download starts.
     */
    public void show(){
        try {
            notification = builder.build();
            notificationManager.notify(PROGRESS_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same steps as show; used after each content change.
     */
    public void notifyChanger(){
        try {
            notification = builder.build();
            notificationManager.notify(PROGRESS_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContentTitle(String title){
        builder.setContentTitle(title);
    }

    public void setSmallIcon(int smallIcon){
        builder.setSmallIcon(smallIcon);
    }

    public void setLargeIcon(Bitmap icon){
        builder.setLargeIcon(icon);
    }

    /**
     * Example: max 2000 and progress 500 give setProgress(2000, 500) and "下载进度:25%"; a max of 0
     * shows 0% instead of dividing by zero.
     */
    public void updateProgress(String apkUrl, String versionName, float max, float progress) {
        mVersionName = versionName;
        mApkUrl = apkUrl;
        try {
            builder.setProgress((int) (max), (int) (progress), false);
            int percent = max > 0 ? (int) (progress / max * 100) : 0;
            builder.setContentText("下载进度:" + percent + "%");
            notifyChanger();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces only the text line and keeps the current progress bar.
     */
    public void updateNotify(String apkUrl, String versionName, String text) {
        mVersionName = versionName;
        mApkUrl = apkUrl;
        try {
            builder.setContentText(text);
            notifyChanger();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击重试
     * @param context
     */
    public void clickRetry(Context context) {
        // A tap broadcasts RETRY_ACTION with the last recorded URL and version; FLAG_ONE_SHOT lets
        // it fire once, and FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent.
        Intent intent = new Intent(context, DownBroadcastReceiver.class);
        intent.setAction(DownBroadcastReceiver.RETRY_ACTION);
        intent.putExtra("versionName", mVersionName);
        intent.putExtra("apkUrl", mApkUrl);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        notification = builder.build();
        notificationManager.notify(PROGRESS_ID, notification);
    }

    public void clickInstall(Context context) {
        // Same as clickRetry but with INSTALL_ACTION; both use request code 0, but their different
        // actions keep the two PendingIntents apart.
        Intent intent = new Intent(context, DownBroadcastReceiver.class);
        intent.setAction(DownBroadcastReceiver.INSTALL_ACTION);
        intent.putExtra("versionName", mVersionName);
        intent.putExtra("apkUrl", mApkUrl);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        notification = builder.build();
        notificationManager.notify(PROGRESS_ID, notification);
    }

    /**
     * Removes the notification; the builder keeps its last state for the next show.
     */
    public void cancel() {
        try {
            notificationManager.cancel(PROGRESS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
