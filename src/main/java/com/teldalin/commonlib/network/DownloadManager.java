/*
 * Shared entry point for downloads: each download overload picks a target file, defaulting to a
 * name under FileUtils.getFileDir(), and hands it with a range flag to RealCall, while pause
 * cancels by URL. A concurrent URL-keyed map holds each download's total length and progress;
 * setProgress writes it, getProgress and getLength read it, returning 0 for unknown URLs, and
 * removeProgress drops an entry.
 */
package com.teldalin.commonlib.network;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.teldalin.commonlib.utility.FileUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    private static class Inner{
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private final ConcurrentHashMap<String,DownloadInfo> mDownloadProgress = new ConcurrentHashMap<>();

    private DownloadManager(){
    }

    public static DownloadManager getInstance(){
        return Inner.INSTANCE;
    }

    public void download(String url, DownloadCallBack callBack){
        download(url,"",callBack);
    }
    public void download(String url,boolean isRange, DownloadCallBack callBack){
        download(url,"",isRange,callBack);
    }
    public void download(String url, String fileName, DownloadCallBack callBack){
        RealCall.getInstance().download(url,getDefaultFile(fileName),false,callBack);
    }
    public void download(String url, String fileName,boolean isRange, DownloadCallBack callBack){
        RealCall.getInstance().download(url,getDefaultFile(fileName),isRange,callBack);
    }
    public void download(String url, File toFile, DownloadCallBack callBack){
        RealCall.getInstance().download(url,toFile,false,callBack);
    }

    public void download(String url, boolean isRange,File toFile, DownloadCallBack callBack){
        RealCall.getInstance().download(url,toFile,isRange,callBack);
    }

    /**
     * An empty or null name is replaced by the current time in milliseconds, so unnamed downloads
     * get distinct names unless two start within the same millisecond.
     */
    private File getDefaultFile(String fileName){
        if (TextUtils.isEmpty(fileName)){
            fileName = String.valueOf(System.currentTimeMillis());
        }
        return new File(FileUtils.getFileDir(),fileName);
    }

    /**
     * Opens in "rwd" mode, which writes content synchronously to storage; on any failure the stack
     * trace is printed and null is returned, so callers must check the result.
     */
    public RandomAccessFile createRWDFile(File file){
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file,"rwd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raf;
    }

    public long getProgress(String url){
        DownloadInfo downloadInfo = mDownloadProgress.get(url);
        return downloadInfo == null ? 0 :downloadInfo.progress;
    }

    public long getLength(String url){
        DownloadInfo downloadInfo = mDownloadProgress.get(url);
        return downloadInfo == null ? 0 :downloadInfo.length;
    }

    /**
     * Only the first nonzero length is kept, while progress is always overwritten. Example:
     * setProgress(u, 500, 0) then setProgress(u, 200, 300) leaves length 500 and progress 300.
     */
    public void setProgress(String url,long downloadLength, long progress){
        DownloadInfo downloadInfo = mDownloadProgress.get(url);
        if (downloadInfo == null){
            downloadInfo = new DownloadInfo(progress,downloadLength);
        }
        if (downloadInfo.length == 0)
            downloadInfo.length = downloadLength;
        downloadInfo.progress = progress;
        mDownloadProgress.put(url,downloadInfo);
    }

    /**
     * Only the call is cancelled; the stored progress stays, so getProgress still returns it
     * afterwards.
     */
    public void pause(String url){
        RealCall.getInstance().cancel(url);
    }

    public void removeProgress(String url){
        mDownloadProgress.remove(url);
    }

    /**
     * The extra keys "fileUrl" and "fileName" must match the ones DownloadServer reads.
     */
    public void startDownloadServer(Activity context,String url,String fileName){
        Intent intent = new Intent(context,DownloadServer.class);
        intent.putExtra("fileUrl",url);
        intent.putExtra("fileName",fileName);
        context.startService(intent);
    }

}
