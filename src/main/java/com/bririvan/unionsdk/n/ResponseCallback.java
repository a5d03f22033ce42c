/*
 * Receives HttpClient outcomes: response text on success, status code and message on failure.
 */
package com.bririvan.unionsdk.n;

public interface ResponseCallback {
    void onSuccess(Object object);

    void onFailure(int errorCode, String msg);
}
