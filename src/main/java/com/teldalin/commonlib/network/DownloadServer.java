package com.teldalin.commonlib.network;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.teldalin.commonlib.utility.FileUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one download from the intent extras and mirrors its state into DownloadNotifyManager.
 */
public class DownloadServer extends Service implements DownloadCallBack {

    private String mUrl;
    private String mFileName;
    // The file name of each URL started here, so each download reports under its own URL and name.
    private final Map<String, String> mFileNames = new ConcurrentHashMap<>();

    private final MyBinder binder = new MyBinder();
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class MyBinder extends Binder{
        public DownloadServer getService(){
            return DownloadServer.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start overwrites these fields; callbacks look the name up by their own URL.
        mUrl = intent.getStringExtra("fileUrl");
        mFileName = intent.getStringExtra("fileName");
        File file = new File(FileUtils.getFileDir(),mFileName);
        mFileNames.put(mUrl, mFileName);
        // Always asks for a ranged download so stored progress can be resumed.
        DownloadManager.getInstance().download(mUrl,true,file,this);
        // Not sticky: a restart after the process is killed would come with no intent.
        return START_NOT_STICKY;
    }

    // The callbacks are synchronized: downloads running at once report one at a time, so no other
    // report comes between a failure's text and its retry.
    @Override
    public synchronized void downloadFail(String url, String errorMsg) {
        // The service is not stopped, so the retry can start the download again.
        DownloadNotifyManager.getInstance(getApplicationContext()).updateNotify(url,mFileNames.get(url),"下载失败，点击重试");
        DownloadNotifyManager.getInstance(getApplicationContext()).clickRetry(getApplicationContext());
    }

    @Override
    public synchronized void downloading(String url, long length, long progress, int percent) {
        // Updates with an unknown length are skipped; a length of 0 would count as nothing.
        if (length > 0){
            DownloadNotifyManager.getInstance(getApplicationContext()).updateProgress(url,mFileNames.get(url),length,progress);
        }
    }

    @Override
    public synchronized void downloadSuccess(String url, File file) {
        DownloadNotifyManager.getInstance(getApplicationContext()).updateNotify(url,mFileNames.get(url),"下载完成");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
