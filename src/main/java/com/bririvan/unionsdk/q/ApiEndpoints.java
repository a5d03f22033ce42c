package com.bririvan.unionsdk.q;

import android.net.Uri;

import java.util.Map;

/**
 * To store the endpoints. The system property "adnet.server", an origin such as
 * http://127.0.0.1:8080, takes the place of each endpoint's scheme and host when it is set.
 */
public final class ApiEndpoints {

    public static String getSettingsUrl() {
        return onServer("https://ssp-api.adnet.example/settings");
    }

    public static String getEventBaseUrl() {
        return onServer("https://ssp-event.adnet.example/track/android/event?");
    }

    static String onServer(String url) {
        String origin = System.getProperty("adnet.server");
        return origin == null ? url : origin + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static String buildEventUrl(Map<String, Object> paramMap) {
        String msg = (String) paramMap.get("msg");
        int sv = (int) paramMap.get("sv");
        String baseUrl = getEventBaseUrl();
        // msg is Base64 text with line breaks, '+' and '/': encoded for the query
        baseUrl += "sv=" + sv + "&msg=" + Uri.encode(msg);
        return baseUrl;
    }

    public static final int getSdkVersion() {
        return 10103;
    }
}
