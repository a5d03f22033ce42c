/*
 * Runnable that hands the listener an event of type 5 carrying the stored code as its only
 * argument, posted by TimerHelper onto the UI thread.
 */
package com.dm.sdk.util;

import com.dm.sdk.ad2.AdEvent;
import com.dm.sdk.ad2.AdEventListener;

public final class AdErrorRunnable implements Runnable {
    public final AdEventListener listener;

    public final int code;

    public AdErrorRunnable(AdEventListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        listener.onAdEvent(new AdEvent(5, new Object[]{code}));
    }
}
