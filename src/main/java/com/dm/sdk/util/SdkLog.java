/*
 * Writes logcat messages and sends error reports. reportError builds encrypted parameters through
 * ReportBuilder, logs the message at error level and passes the parameters and a fresh EventBean
 * to AdRequestManager.sendEvent. logIfDebug reports only when the response's debug flag is 1.
 */
package com.dm.sdk.util;

import android.util.Log;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.proto.AdResponse;
import com.dm.sdk.request.AdRequestManager;
import com.dm.sdk.storage.EventBean;

import java.util.Map;

public final class SdkLog {

    public static final String TAG = Messages.logFilterTag;

    public static void logIfDebug(AdResponse response, String message, int errCode, int errLevel) {
        // The response and its config must be non-null.
        if (response.getConfig().getDebugFlag() == 1) {
            reportError(message, errCode, AdConfig.getInstance().getStartTime(), errLevel);
        }
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void reportError(String msg,
                                   int errorCode,
                                   long startTime,
                                   int errLevel) {
        // Filled by buildReport with the same msg and sv that are sent.
        EventBean eventBean = new EventBean();
        Map<String, Object> params = ReportBuilder.buildReport(errorCode, msg, startTime, errLevel, eventBean);
        if (params != null) {
            sendReport(params, msg, eventBean);
        } else {
            Log.e(TAG, "汇报参数创建失败");
        }
    }


    public static void sendReport(Map<String, Object> params, String msg, EventBean eventBean) {

        Log.e(TAG, msg);

        // A new AdRequestManager is created for each report.
        new AdRequestManager().sendEvent(params, eventBean);
    }

}
