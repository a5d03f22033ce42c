/*
 * Static facade over RealCall's singleton: each method forwards its request and callback
 * unchanged, adding nothing beyond a shorter call site.
 */
package com.teldalin.commonlib.network;

import com.teldalin.commonlib.network.request.BaseFileRequest;
import com.teldalin.commonlib.network.request.BaseRequest;

public final class HttpUtils {

    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private HttpUtils(){
    }

    public static <T> void delete(BaseRequest request, NetworkCallBack<T> networkCallBack) {
        RealCall.getInstance().delete(request, networkCallBack);
    }

    public static <T> void put(BaseRequest request, NetworkCallBack<T> networkCallBack) {
        RealCall.getInstance().put(request, networkCallBack);
    }

    /**
     * Multipart uploads take a BaseFileRequest rather than a BaseRequest.
     */
    public static <T> void postFile(BaseFileRequest request, NetworkCallBack<T> networkCallBack) {
        RealCall.getInstance().postFile(request, networkCallBack);
    }

    public static <T> void post(BaseRequest request, NetworkCallBack<T> networkCallBack) {
        RealCall.getInstance().post(request, networkCallBack);
    }

    public static <T> void get(BaseRequest request, NetworkCallBack<T> networkCallBack) {
        RealCall.getInstance().get(request, networkCallBack);
    }

    /**
     * The same RealCall.cancel also receives download URLs from DownloadManager.pause.
     */
    public static void cancel(String tag) {
        RealCall.getInstance().cancel(tag);
    }

}
