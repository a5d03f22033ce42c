package com.dm.sdk.request;

import com.dm.sdk.net.ResultCallback;
import com.dm.sdk.storage.EventBean;
import com.dm.sdk.storage.EventStore;

/**
 * Callback for resending a stored event. Success deletes it from the store by id, and failure
 * leaves it stored for another try.
 */
public class ExposureCallback implements ResultCallback {
    public final AdRequestManager owner;
    public final EventBean event;

    public ExposureCallback(AdRequestManager owner, EventBean event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onSuccess(Object data) {
        // event must be non-null here; there is no null check as in ReportCallback.
        EventStore.getInstance().deleteEvent(event.id);
    }
}
