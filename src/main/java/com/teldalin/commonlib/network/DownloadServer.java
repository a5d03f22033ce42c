package com.teldalin.commonlib.network;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.teldalin.commonlib.utility.FileUtils;

import java.io.File;

/**
 * Runs one download from the intent extras and mirrors its state into DownloadNotifyManager.
 */
public class DownloadServer extends Service implements DownloadCallBack {

    private String mUrl;
    private String mFileName;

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
        // Each start overwrites these fields, so callbacks from an earlier download are reported
        // under the latest URL and name.
        mUrl = intent.getStringExtra("fileUrl");
        mFileName = intent.getStringExtra("fileName");
        File file = new File(FileUtils.getFileDir(),mFileName);
        // Always asks for a ranged download so stored progress can be resumed.
        DownloadManager.getInstance().download(mUrl,true,file,this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void downloadFail(String url, String errorMsg) {
        // The service is not stopped, so the retry can start the download again.
        DownloadNotifyManager.getInstance(getApplicationContext()).updateNotify(mUrl,mFileName,"下载失败，点击重试");
        DownloadNotifyManager.getInstance(getApplicationContext()).clickRetry(getApplicationContext());
    }

    @Override
    public void downloading(String url, long length, long progress, int percent) {
        // Updates with an unknown length are skipped; a length of 0 would count as nothing.
        if (length > 0){
            DownloadNotifyManager.getInstance(getApplicationContext()).updateProgress(mUrl,mFileName,length,progress);
        }
    }

    @Override
    public void downloadSuccess(String url, File file) {
        DownloadNotifyManager.getInstance(getApplicationContext()).updateNotify(mUrl,mFileName,"下载完成");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
