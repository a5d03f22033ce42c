package com.dm.sdk.request;

import com.dm.sdk.messages.Messages;
import com.dm.sdk.net.ResultCallback;
import com.dm.sdk.util.SdkLog;

/**
 * Only logs the outcome of a stats ping. adKey prefixes the message and is the type passed to
 * reportStats.
 */
public class StatsCallback implements ResultCallback {
    public final AdRequestManager owner;
    public final String adKey;

    public StatsCallback(AdRequestManager owner, String adKey) {
        this.owner = owner;
        this.adKey = adKey;
    }

    @Override
    public void onError(int code, String msg) {
        SdkLog.logDebug(adKey + Messages.countReportFailedMsg);
    }

    @Override
    public void onSuccess(Object data) {
        SdkLog.logDebug(adKey + Messages.countReportSuccessMsg);
    }
}
