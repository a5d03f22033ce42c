/*
 * Turns the raw response of a configuration fetch into ResultCallback calls. A transport failure,
 * or an empty or null string body, is logged and passed on as an AdError. A non-empty string body
 * is handed on unchanged for decoding elsewhere.
 */
package com.bririvan.unionsdk.request;

import android.text.TextUtils;

import com.bririvan.sdk.common.util.AdError;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.n.ResponseCallback;
import com.bririvan.unionsdk.q.Logger;

public class ConfigFetchCallback implements ResponseCallback {

    public final EventReporter requester;
    public final AdRequestDispatcher.ResultCallback listener;

    public ConfigFetchCallback(EventReporter eventReporter, AdRequestDispatcher.ResultCallback resultCallback) {
        requester = eventReporter;
        listener = resultCallback;
    }

    @Override
    public void onFailure(int statusCode, String message) {
        Logger.reportError("SDK fetch configuration respond data failed", 10002, SdkSettings.getInstance().getStartTime(), 1);
        // The transport's status code and message are passed through unchanged, after logging code
        // 10002.
        listener.onFailure(new AdError(statusCode, message));
    }

    @Override
    public void onSuccess(Object body) {
        // A body that is not a String reaches neither onSuccess nor onFailure of the listener.
        if (body instanceof String) {
            String response = (String) body;
            // TextUtils.isEmpty is true for both null and "", so either one becomes error 50002
            // with an empty message.
            if (TextUtils.isEmpty(response)) {
                Logger.reportError("SDK fetch configuration respond data is null", 10001, SdkSettings.getInstance().getStartTime(), 1);
                listener.onFailure(new AdError(50002, ""));
                return;
            }
            listener.onSuccess(response);
        }
    }
}
