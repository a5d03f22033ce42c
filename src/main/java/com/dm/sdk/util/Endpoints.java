package com.dm.sdk.util;

import android.net.Uri;

import java.util.Map;

public final class Endpoints {

    public static String getEventUrl() {
        return onServer("https://ssp-event.adnet.example/track/android/event?");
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
                .append(Uri.encode(encMsg));

        return builder.toString();
    }

    /**
     * Sent as "sv" with every event report.
     */
    public static final int getSdkVersion() {
        return 20205;
    }

    /**
     * The system property "adnet.server" (an origin such as http://127.0.0.1:8080), when set,
     * takes the place of the scheme and host of every endpoint; the path stays.
     */
    public static String onServer(String url) {
        String server = System.getProperty("adnet.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static String getApiUrl(){
        return onServer("https://ssp-api.adnet.example/b");
    }
}
