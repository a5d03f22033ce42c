package com.dm.sdk.request;

import android.text.TextUtils;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.common.util.AdError;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.net.ResultCallback;
import com.dm.sdk.util.SdkLog;

/**
 * Passes the ad request response on to a TextListener, which must be non-null because both paths
 * call it without a check.
 */
public class ShowCallback implements ResultCallback {
    public final AdRequestManager owner;
    public final AdRequestListener.TextListener listener;

    public ShowCallback(AdRequestManager owner, AdRequestListener.TextListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String msg) {
        SdkLog.reportError(Messages.adRespondFailedMsg, 10002,
                AdConfig.getInstance().getStartTime(), 1);
        listener.onError(new AdError(code, msg));
    }

    @Override
    public void onSuccess(Object data) {
        // Data that is not a String reaches neither listener method.
        if (data instanceof String) {
            String response = (String) data;
            if (!TextUtils.isEmpty(response)) {
                listener.onSuccess(response);
            } else {
                // A null or empty body counts as a failure. It is reported with 10001 and surfaced
                // as error 50002 with an empty message.
                SdkLog.reportError(Messages.adResponseEmptyMsg, 10001,
                        AdConfig.getInstance().getStartTime(), 1);
                listener.onError(new AdError(50002, ""));
            }
        }
    }
}
