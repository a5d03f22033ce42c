/*
 * Runnable that delivers an AdEvent with the stored code and no arguments; UiEventDispatcher posts
 * it to the UI thread.
 */
package com.dm.sdk.util;

import com.dm.sdk.ad2.AdEvent;
import com.dm.sdk.ad2.AdEventListener;

public final class AdCodeRunnable implements Runnable {

    public final AdEventListener listener;
    public final int code;

    public AdCodeRunnable(AdEventListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        listener.onAdEvent(new AdEvent(code));
    }
}
