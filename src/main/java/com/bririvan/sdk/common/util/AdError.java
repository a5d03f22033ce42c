/*
 * Immutable error value: the code and message are fixed by the constructor and only read back
 * through the two getters.
 */
package com.bririvan.sdk.common.util;

/**
 * An ad error: its code and message.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
