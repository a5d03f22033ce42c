/*
 * Receives the response to a first attempt at reporting an event. A failed send stores the event
 * in the local event database so that it can be sent again later. A successful send is only
 * logged.
 */
package com.bririvan.unionsdk.request;

import com.bririvan.unionsdk.database.EventBean;
import com.bririvan.unionsdk.database.EventDbManager;
import com.bririvan.unionsdk.n.ResponseCallback;
import com.bririvan.unionsdk.q.Logger;

public class EventReportCallback implements ResponseCallback {

    public final EventReporter requester;
    public final EventBean event;

    public EventReportCallback(EventReporter eventReporter, EventBean event) {
        this.requester = eventReporter;
        this.event = event;
    }

    @Override
    public void onFailure(int statusCode, String message) {
        Logger.debug("event report failed，erro info insert to Sqlite");
        // A null event is only logged, because there is nothing to store.
        if(event != null)
            EventDbManager.getInstance().insertEvent(event);
    }

    @Override
    public void onSuccess(Object body) {
        Logger.debug("event report successed");
    }
}
