/*
 * Writes Logcat messages under the UnionConfig.storeName tag and turns errors into event reports:
 * reportError builds encrypted parameters into a fresh EventBean, then sendReport logs the message
 * and hands both to a new EventReporter.
 */
package com.bririvan.unionsdk.q;

import android.util.Log;

import com.bririvan.unionsdk.request.EventReporter;
import com.bririvan.unionsdk.config2.UnionConfig;
import com.bririvan.unionsdk.database.EventBean;

import java.util.Map;

/**
 * Unified log printing, use a unified method name.
 */
public final class Logger {

    public static final String TAG = UnionConfig.storeName;

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void reportError(String message, int errorCode, long startTime, int category) {
        EventBean eventBean = new EventBean();
        Map<String, Object> eventParams = EventParamsBuilder.buildEventParams(errorCode, message, startTime, category, eventBean);
        if (eventParams != null) {
            sendReport(eventParams, message, eventBean);
        } else {
            Log.e(TAG, "汇报参数创建失败");
        }
    }

    public static void sendReport(Map<String, Object> eventParams, String message, EventBean eventBean) {
        // The message is logged at error level before the event is handed off, and each report
        // uses its own EventReporter.
        Log.e(TAG, message);
        new EventReporter().reportEventWithParams(eventParams, eventBean);
    }
}
