/*
 * Reports a download's progress, its finished file or its failure text, each tagged with the
 * download's URL.
 */
package com.teldalin.commonlib.network;

import java.io.File;

public interface DownloadCallBack {

    void downloading(String url, long length, long progress, int percent);

    void downloadSuccess(String url, File file);

    void downloadFail(String url, String errorMsg);
}
