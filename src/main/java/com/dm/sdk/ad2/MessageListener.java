/*
 * Callback that receives a single text message through onMessage.
 */
package com.dm.sdk.ad2;

public interface MessageListener {

    void onMessage(String message);
}
