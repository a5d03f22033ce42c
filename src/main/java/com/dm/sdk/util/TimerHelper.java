/*
 * Cancels a pending timer and delivers an error event of type 5 to a listener on the main thread,
 * calling it directly when already there or posting an AdErrorRunnable through an Activity
 * otherwise.
 */
package com.dm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ad2.AdEvent;
import com.dm.sdk.ad2.AdEventListener;
import com.dm.sdk.messages.Messages;

import java.util.Timer;

public final class TimerHelper {

    public static void cancelTimer(Timer timer) {
        if (timer != null) timer.cancel();
    }

    public static void dispatchEvent(Timer timer, int errCode, AdEventListener listener, Context context) {
        cancelTimer(timer);
        // On the main thread the listener is called synchronously, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onAdEvent(new AdEvent(5, new Object[]{errCode}));
        } else {
            // context must be an Activity; otherwise the cast fails and the error is reported as
            // 20012.
            try {
                ((Activity) context).runOnUiThread(new AdErrorRunnable(listener, errCode));
            } catch (Exception e) {
                SdkLog.reportError(String.format(Messages.adsCallbackErrorMsg, e.toString()), 20012, AdConfig.getInstance().getStartTime(), 2);
            }
        }
    }
}
