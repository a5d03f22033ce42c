package com.bririvan.unionsdk.p;

/**
 * The data callback.
 */
public interface ResultCallback {
    void onResult(CallbackResult result);
}
