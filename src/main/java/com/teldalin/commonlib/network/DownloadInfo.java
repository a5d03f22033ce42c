/*
 * Mutable progress record for one download: amount received against total length, plus the URL and
 * name it belongs to.
 */
package com.teldalin.commonlib.network;

public class DownloadInfo {

    public String downloadName;

    public String url;

    public long length;

    public long progress;

    public DownloadInfo(){

    }
    public DownloadInfo(long progress,long downloadLength){
        this.progress = progress;
        this.length = downloadLength;
    }

}
