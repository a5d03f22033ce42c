/*
 * Defines the network side of the splash flow: event reports that carry a type, a channel and a
 * platform code, reports of stored EventBean records, and a configuration fetch for one position
 * id whose outcome returns through ResultCallback.
 */
package com.bririvan.unionsdk.request;

import com.bririvan.sdk.common.util.AdError;
import com.bririvan.unionsdk.database.EventBean;
import com.bririvan.unionsdk.proto.ConfigResponse;

import java.util.Map;

public interface AdRequestDispatcher {

    void requestAd(ConfigResponse config, String adType, String channel, int platform);

    void reportEvent(final EventBean event);

    void reportEventWithParams(Map<String, Object> params, EventBean event);


    void requestConfig(ResultCallback listener, String posId);

    interface ResultCallback {
        void onSuccess(Object data);

        void onFailure(AdError error);
    }


}
