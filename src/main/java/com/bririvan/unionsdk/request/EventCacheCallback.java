/*
 * Receives the response when an event that was kept in the local event database is sent again. On
 * success the stored row is deleted by its rowId. On failure nothing happens, so the row stays in
 * the database.
 */
package com.bririvan.unionsdk.request;

import com.bririvan.unionsdk.database.EventBean;
import com.bririvan.unionsdk.database.EventDbManager;
import com.bririvan.unionsdk.n.ResponseCallback;
import com.bririvan.unionsdk.q.Logger;

public class EventCacheCallback implements ResponseCallback {

    public final EventReporter requester;
    public final EventBean event;

    public EventCacheCallback(EventReporter reporter, EventBean event) {
        this.requester = reporter;
        this.event = event;
    }

    @Override
    public void onFailure(int statusCode, String message) {

    }

    @Override
    public void onSuccess(Object body) {
        Logger.debug("event report successed");
        // event must be non-null here, because its rowId is read.
        EventDbManager.getInstance().deleteEvent(event.rowId);
    }

}
