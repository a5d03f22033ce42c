package com.bririvan.unionsdk.request;

import com.bririvan.unionsdk.database.EventBean;
import com.bririvan.unionsdk.database.EventDbManager;
import com.bririvan.unionsdk.n.ResponseCallback;
import com.bririvan.unionsdk.q.Logger;

/**
 * Callback for resending an event that was stored earlier. Nothing happens on failure, so the
 * stored row stays.
 */
public class EventCacheCallback implements ResponseCallback {

    public final EventReporter requester;
    public final EventBean event;

    public EventCacheCallback(EventReporter reporter, EventBean eb) {
        this.requester = reporter;
        this.event = eb;
    }

    @Override
    public void onFailure(int statusCode, String headerField) {

    }

    @Override
    public void onSuccess(Object bodyBytes) {
        Logger.debug("event report successed");
        // Deletes the stored row by its rowId. This requires a non-null event.
        EventDbManager.getInstance().deleteEvent(event.rowId);
    }

}
