/*
 * Runnable that delivers an AdEvent whose only argument is the stored int, boxed as an Integer;
 * UiEventDispatcher posts it to the UI thread off the main thread.
 */
package com.dm.sdk.util;

import com.dm.sdk.ad2.AdEvent;
import com.dm.sdk.ad2.AdEventListener;

public final class AdEventRunnable implements Runnable {

    public final AdEventListener listener;
    public final int code;
    public final int value;

    public AdEventRunnable(AdEventListener listener, int code, int value) {
        this.listener = listener;
        this.code = code;
        this.value = value;
    }

    @Override
    public void run() {
        listener.onAdEvent(new AdEvent(code, new Object[]{value}));
    }
}
