package com.bririvan.unionsdk.q;

import java.util.Map;

/**
 * To store the endpoints.
 */
public final class ApiEndpoints {

    public static String getSettingsUrl() {
        return "https://ssp-api.adnet.example/settings";
    }

    public static String getEventBaseUrl() {
        return "https://ssp-event.adnet.example/track/android/event?";
    }

    public static String buildEventUrl(Map<String, Object> paramMap) {
        String msg = (String) paramMap.get("msg");
        int sv = (int) paramMap.get("sv");
        String baseUrl = getEventBaseUrl();
        baseUrl += "sv=" + sv + "&msg=" + msg;
        return baseUrl;
    }

    public static final int getSdkVersion() {
        return 10103;
    }
}
