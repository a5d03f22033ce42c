package com.dm.sdk.util;

import java.util.Map;

public final class Endpoints {

    public static String getEventUrl() {
        return "https://ssp-event.adnet.example/track/android/event?";
    }

    /**
     * 获取事件URL
     */
    public static String buildEventUrl(Map<String, Object> params) {
        // Expects the map from ReportBuilder.buildReport; a missing sv throws when unboxed.
        String encMsg = (String)params.get("msg");
        int sv = (Integer)params.get("sv");

        StringBuilder builder = new StringBuilder();
        builder.append(getEventUrl()).append("sv").append("=")
                .append(sv).append("&").append("msg").append("=")
                .append(encMsg);

        return builder.toString();
    }

    /**
     * Sent as "sv" with every event report.
     */
    public static final int getSdkVersion() {
        return 20205;
    }

    public static String getApiUrl(){
        return "https://ssp-api.adnet.example/b";
    }
}
