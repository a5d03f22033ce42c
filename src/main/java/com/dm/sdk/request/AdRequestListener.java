package com.dm.sdk.request;

import android.graphics.Bitmap;

import com.dm.sdk.common.util.AdError;
import com.dm.sdk.proto.AdResponse;
import com.dm.sdk.storage.EventBean;

import java.util.List;
import java.util.Map;

/**
 * Network operations used by the ad views; AdRequestManager implements them.
 */
public interface AdRequestListener {

    void requestAd(Map<String, Object> params, AdRequestListener.TextListener listener);

    /**
     * type is the stats key counted as 1, and event is sent as that record's "type".
     */
    void reportStats(AdResponse data, String type, String event);

    void loadBitmap(String url, BitmapListener listener);

    void sendEvent(Map<String, Object> query, EventBean event);

    void resendEvent(EventBean event);

    void cancelAll();

    void pingUrls(List<String> urls);

    void pingExtraUrls(List<String> urls);

    /**
     * Receives the raw response string of an ad request, or its error.
     */
    interface TextListener {
        void onSuccess(String data);

        void onError(AdError error);
    }

    /**
     * Receives a downloaded material image, or its error.
     */
    interface BitmapListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onError(AdError error);
    }
}
