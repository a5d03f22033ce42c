/*
 * Delivers ResultCallback results on the main thread. On that thread the callback runs at once;
 * elsewhere a runnable is posted through the Activity's runOnUiThread. The two overloads differ
 * only in passing the extra code and message as arguments.
 */
package com.bririvan.unionsdk.q;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bririvan.unionsdk.p.CallbackResult;
import com.bririvan.unionsdk.p.ResultCallback;
import com.bririvan.unionsdk.p.SdkSettings;

public final class UiCallbackUtil {


    /**
     * Call a callback in the UI thread.
     */
    public static void dispatchResult(ResultCallback callback, Context context, int code) {
        // Comparing the current looper with the main looper tells whether the caller is already on
        // the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResult(new CallbackResult(code));
        } else {
            // The context must be an Activity; any other type fails the cast, which is reported as
            // 20013, and the callback never runs.
            try {
                ((Activity) context).runOnUiThread(new CodeResultRunnable(callback, code));
            } catch (Exception e) {
                Logger.reportError(String.format("set ads callback caused exception, info: %s", e.toString()), 20013, SdkSettings.getInstance().getStartTime(), 2);
            }
        }
    }


    /**
     * Call a callback in the UI thread.
     */
    public static void dispatchResult(ResultCallback callback, Context context, int code, int extraCode, String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResult(new CallbackResult(code, new Object[]{extraCode, message}));
        } else {
            try {
                ((Activity) context).runOnUiThread(new ResultDispatcher(callback, code, extraCode, message));
            } catch (Exception e) {
                Logger.reportError(String.format("set ads callback caused exception, info: %s", e.toString()), 20013, SdkSettings.getInstance().getStartTime(), 2);
            }
        }
    }
}
