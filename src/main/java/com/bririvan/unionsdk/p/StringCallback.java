package com.bririvan.unionsdk.p;

/**
 * The callback with string data.
 */
public interface StringCallback {
    void onMessage(String result);
}
