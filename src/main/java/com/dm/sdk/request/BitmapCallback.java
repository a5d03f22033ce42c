package com.dm.sdk.request;

import android.graphics.Bitmap;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.common.util.AdError;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.net.ResultCallback;
import com.dm.sdk.util.SdkLog;

/**
 * Passes a material download result on to a BitmapListener, which must be non-null.
 */
public class BitmapCallback implements ResultCallback {
    public final AdRequestManager owner;
    public final AdRequestListener.BitmapListener listener;

    public BitmapCallback(AdRequestManager owner, AdRequestListener.BitmapListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String msg) {
        // The report text carries both the transport code and its message.
        SdkLog.reportError(String.format(Messages.materialDownloadFailedMsg, "errCode: " + code + ", errorMsg: " + msg),
                10004, AdConfig.getInstance().getStartTime(), 1);
        listener.onError(new AdError(code, msg));
    }

    @Override
    public void onSuccess(Object data) {
        // A null result is only reported with 10003; the listener gets no callback in that case.
        if (data != null) {
            // Any non-null data is cast, so a type other than Bitmap throws ClassCastException
            // here.
            Bitmap bitmap = (Bitmap) data;
            listener.onBitmapLoaded(bitmap);
        } else {
            SdkLog.reportError(Messages.materialsEmptyMsg, 10003,
                    AdConfig.getInstance().getStartTime(), 1);
        }
    }
}
