/*
 * Delivers AdEvents to a listener on the main thread: it calls the listener directly when already
 * on the main looper, and otherwise posts an AdCodeRunnable or AdEventRunnable through
 * Activity.runOnUiThread. Off the main thread the context must be an Activity; otherwise the cast
 * fails, the error is reported as 20012 and the event is not delivered.
 */
package com.dm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ad2.AdEvent;
import com.dm.sdk.ad2.AdEventListener;
import com.dm.sdk.messages.Messages;

public final class UiEventDispatcher {

    public static void dispatch(AdEventListener listener, Context context, int code) {
        // When this is true, the listener runs on the calling thread and returns before dispatch
        // does.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onAdEvent(new AdEvent(code));
        } else {
            try {
                ((Activity) context).runOnUiThread(new AdCodeRunnable(listener, code));
            } catch (Exception e) {
                SdkLog.reportError(String.format(Messages.adsCallbackErrorMsg, e.toString()),
                        20012,
                        AdConfig.getInstance().getStartTime(),
                        2);
            }
        }

    }

    public static void dispatchWithValue(AdEventListener listener, Context context, int code, int value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The int is boxed as an Integer and is the event's only argument.
            listener.onAdEvent(new AdEvent(code, new Object[]{value}));
        } else {
            try {
                ((Activity) context).runOnUiThread(new AdEventRunnable(listener, code, value));
            } catch (Exception e) {
                SdkLog.reportError(String.format(Messages.adsCallbackErrorMsg, e.toString()),
                        20012,
                        AdConfig.getInstance().getStartTime(),
                        2);
            }
        }
    }
}
