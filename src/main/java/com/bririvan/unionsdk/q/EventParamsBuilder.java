/*
 * Builds the parameters for an event report. A TrackEvent is filled from shared settings and the
 * arguments, then serialized and Base64-encoded without line breaks. That text is encrypted with
 * the default key and returned under "msg", with the SDK version under "sv". The caller's
 * EventBean gets the same two values. If serialization throws, the error is reported and an empty
 * map is returned, so the result is never null.
 */
package com.bririvan.unionsdk.q;

import android.util.Base64;

import com.bririvan.unionsdk.j.TrackEvent;
import com.bririvan.unionsdk.config2.UnionConfig;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.database.EventBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class EventParamsBuilder {

    public static Map<String, Object> buildEventParams(int errorCode, String message, long startTime,
                                                                int category, EventBean eventBean) {
        long duration = SdkSettings.getInstance().getDuration();

        byte[] eventByte;
        Map<String, Object> eventParams = new HashMap<>();

        TrackEvent.Builder trackEventBuilder = TrackEvent.newBuilder();
        trackEventBuilder.setAppId(SdkSettings.getInstance().getAppId());
        trackEventBuilder.setEventType(errorCode);
        trackEventBuilder.setMessage(message);
        trackEventBuilder.setStartTime(startTime);
        // Category is fixed at 1; the category argument is stored as the level instead.
        trackEventBuilder.setCategory(1);
        trackEventBuilder.setDuration(duration);
        trackEventBuilder.setLevel(category);
        // Each createDeviceInfo call builds a new DeviceInfo from the stored context.
        if (SdkSettings.getInstance().createDeviceInfo() != null) {
            trackEventBuilder.setImei(SdkSettings.getInstance().createDeviceInfo().getImei());
        }
        trackEventBuilder.setTimestamp(System.currentTimeMillis());
        TrackEvent trackEvent = trackEventBuilder.build();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            trackEvent.writeTo(outputStream);
            eventByte = outputStream.toByteArray();
            String eventStr = new String(Base64.encode(eventByte, Base64.NO_WRAP));
            String trackId = AesCipher.aesEncrypt(UnionConfig.getDefaultKey(), eventStr);
            int sv = ApiEndpoints.getSdkVersion();
            eventParams.put("sv", sv);
            eventParams.put("msg", trackId);
            // The bean keeps exactly what is sent: the encrypted text and the version.
            eventBean.message = trackId;
            eventBean.version = sv;
        } catch (IOException e) {
            Logger.reportError(String.format("create eventParame failed,info:%s ", e.toString()), 20005, SdkSettings.getInstance().getStartTime(), 2);
        }

        return eventParams;

    }
}
