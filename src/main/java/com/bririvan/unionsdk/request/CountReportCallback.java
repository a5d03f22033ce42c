/*
 * Receives the response to a count report and only writes a debug line that names the event and
 * channel, for success and for failure alike. Nothing is stored or retried.
 */
package com.bririvan.unionsdk.request;

import com.bririvan.unionsdk.n.ResponseCallback;
import com.bririvan.unionsdk.q.Logger;

public class CountReportCallback implements ResponseCallback {

    public final EventReporter requester;
    public final String eventName;
    public final String channel;


    public CountReportCallback(EventReporter eventReporter, String eventName, String channel) {
        requester = eventReporter;
        this.eventName = eventName;
        this.channel = channel;
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // The status code and message are dropped here; only the event name and channel appear in
        // the log.
        Logger.debug(eventName + " " + channel + " count report failed");
    }

    @Override
    public void onSuccess(Object body) {

        Logger.debug(eventName + " " + channel + " count report succeed");
    }
}
