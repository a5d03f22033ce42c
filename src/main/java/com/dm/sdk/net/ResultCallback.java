/*
 * Receives a request's result object, or an error code and message.
 */
package com.dm.sdk.net;

public interface ResultCallback {

    void onSuccess(Object result);

    void onError(int errorCode, String errorMsg);
}
