/*
 * Keeps one download notification, posted under a fixed id, that sums progress across every URL it
 * is told about. initNotification sets up a shared NotificationCompat.Builder once; each update
 * mutates that builder and re-posts it under the same id, replacing what was shown. A concurrent
 * URL-keyed map supplies the totals, and the last URL and file name are kept for clickRetry. The
 * instance is built from the first Context passed and kept in a static field.
 */
package com.teldalin.commonlib.network;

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

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadNotifyManager {

    private NotificationManager notificationManager;

    private Notification notification;
    private NotificationCompat.Builder builder;

    /**
     * Every post and cancel uses this id, so at most one download notification is visible at a
     * time.
     */
    private static final int PROGRESS_ID = 1001;
    private static final String CHANNEL_ID = "001";

    /**
     * Entries are added per URL and never removed here, so every URL reported since creation stays
     * in the totals and the file count.
     */
    private final ConcurrentHashMap<String,DownloadInfo> mDownloadInfoMap;

    private String mDownloadUrl;
    private String mFileName;

    private static DownloadNotifyManager INSTANCE;

    private DownloadNotifyManager(Context application){
        initNotification(application);
        mDownloadInfoMap = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized so concurrent first calls build a single instance; the Context from that first
     * call is the one used, and later arguments are ignored.
     */
    public synchronized static DownloadNotifyManager getInstance(Context application){
        if (INSTANCE == null){
            INSTANCE = new DownloadNotifyManager(application);
        }
        return INSTANCE;
    }


    /**
     * Any exception is printed and swallowed, which can leave the builder or manager null for
     * later calls.
     */
    private void initNotification(Context applicationContext) {
        try {
            notificationManager = (NotificationManager) applicationContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(applicationContext,CHANNEL_ID);
            // Starts as a determinate bar at 0 of 100; setOnlyAlertOnce keeps re-posts under the
            // same id from alerting again.
            builder.setContentTitle("正在下载...")
                    .setSmallIcon(R.mipmap.update_apk_icon)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(
                                    applicationContext.getResources(),
                                    R.mipmap.update_apk_icon))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setOnlyAlertOnce(true).setSound(null)
                    .setVibrate(new long[]{0L})
                    .setAutoCancel(false).setContentText("下载总进度:0%")
                    .setProgress(100, 0, false);
            // Notification channels exist only from Android O, where a notification needs a
            // registered channel to be shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "download_channel" + CHANNEL_ID;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                builder.setChannelId(CHANNEL_ID);
            }
            notification = builder.build();
            notification.flags = Notification.FLAG_NO_CLEAR;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds from the builder's current state and posts under PROGRESS_ID, replacing the earlier
     * notification; notifyChanger does the same.
     */
    public void show(){
        try {
            notification = builder.build();
            notificationManager.notify(PROGRESS_ID,notification);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void notifyChanger(){
        try {
            notification = builder.build();
            notificationManager.notify(PROGRESS_ID,notification);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setContentTitle(String content){
        builder.setContentTitle(content);
    }

    public void setSmallIcon(int resId){
        builder.setSmallIcon(resId);
    }

    public void setLargeIcon(Bitmap icon){
        builder.setLargeIcon(icon);
    }

    /**
     * Records this URL's length and progress, then sums all entries for the bar and percentage.
     * Example: entries (1000, 250) and (3000, 1750) give totals 4000 and 2000, so the text reads
     * 50%.
     */
    public void updateProgress(String downloadUrl,String filename, long length, long progress) {
        mFileName = filename;
        mDownloadUrl = downloadUrl;
        try {
            DownloadInfo downloadInfo = mDownloadInfoMap.get(downloadUrl);
            if (downloadInfo == null) {
                downloadInfo = new DownloadInfo();
                mDownloadInfoMap.put(downloadUrl,downloadInfo);
            }
            downloadInfo.downloadName = filename;
            downloadInfo.length = length;
            downloadInfo.progress = progress;
            downloadInfo.url = downloadUrl;
            // The map is concurrent, so iterating while another thread updates it does not throw,
            // though totals may mix older and newer values.
            Iterator<String> keys = mDownloadInfoMap.keySet().iterator();
            long totalLength = 0;
            long totalProgress = 0;
            while (keys.hasNext()) {
                String key = keys.next();
                DownloadInfo info = mDownloadInfoMap.get(key);
                totalLength = totalLength + info.length;
                totalProgress = totalProgress + info.progress;
            }
            // setProgress takes ints, so the long totals are narrowed here; the percentage below
            // is truncated, so 99.9 shows as 99%.
            builder.setProgress((int) totalLength, (int) totalProgress, false);
            // An unknown total shows 0%, which avoids dividing by zero.
            float percent = totalLength > 0 ? totalProgress * 100f / totalLength : 0;

            builder.setContentText((int) percent  + "%");
            builder.setContentTitle(mDownloadInfoMap.size()+"个文件正在下载: ");
            notifyChanger();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces only the content text; the bar and title keep their last values.
     */
    public void updateNotify(String downloadUrl,String filename,String contentText){
        mFileName = filename;
        mDownloadUrl = downloadUrl;
        try {
            builder.setContentText(contentText);
            notifyChanger();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tapping the notification starts DownloadServer again with the last name and URL.
     * FLAG_ONE_SHOT lets the PendingIntent fire only once; FLAG_UPDATE_CURRENT gives a pending one
     * the latest name and URL.
     */
    public void clickRetry(Context context){
        Intent intent = new Intent(context, DownloadServer.class);
        intent.putExtra("fileName", mFileName);
        intent.putExtra("fileUrl", mDownloadUrl);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The intent stays on the builder, so later posts keep the retry tap action as well.
        builder.setContentIntent(pendingIntent);
        notification = builder.build();
        notificationManager.notify(PROGRESS_ID,notification);
    }

    /**
     * Removes the notification only; the builder and per-URL map are kept, so a later update posts
     * the old totals again.
     */
    public void cancel(){
        try {
            notificationManager.cancel(PROGRESS_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
