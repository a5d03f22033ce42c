package com.dm.sdk.common.util;

/**
 * 广告错误: code and message handed to SplashAdListener.onNoAd (see Messages.createAdError).
 */
public class AdError {
    public int errorCode;
    public String errorMsg;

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
