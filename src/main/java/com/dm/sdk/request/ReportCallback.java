package com.dm.sdk.request;

import com.dm.sdk.messages.Messages;
import com.dm.sdk.net.ResultCallback;
import com.dm.sdk.storage.EventBean;
import com.dm.sdk.storage.EventStore;
import com.dm.sdk.util.SdkLog;

/**
 * Callback for a first event send. Success only logs; on failure the event is stored again so that
 * a later resendEvent can retry it.
 */
public class ReportCallback implements ResultCallback {
    public final AdRequestManager owner;
    public final EventBean event;

    public ReportCallback(AdRequestManager owner, EventBean event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onError(int code, String msg) {
        SdkLog.logDebug(Messages.reportFailedMsg);
        // Keep the event so it can be sent again later
        if (event != null) {
            EventStore.getInstance().insertEvent(event);
        }
    }

    @Override
    public void onSuccess(Object data) {
        SdkLog.logDebug(Messages.reportSuccessMsg);
    }
}
