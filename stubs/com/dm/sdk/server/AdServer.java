/*
 * Stand-in for the ad service (the ad server that the Domob SDK, com.dm.sdk, talks to). It is a
 * small local HTTP server on this machine that answers the SDK's requests the way the SDK's code
 * reads them, with the SDK's own AES and protobuf classes, and serves the ad given to it. Point the
 * SDK at it with the system property "adnet.server" set to origin(). The union ad SDK
 * (com.bririvan.unionsdk) talks to the same ad service: it gets the slot config given to it from
 * the settings endpoint, and its count and event reports are taken in too.
 */
package com.dm.sdk.server;

import android.util.Base64;

import com.bririvan.unionsdk.config2.UnionConfig;
import com.bririvan.unionsdk.j.TrackEvent;
import com.bririvan.unionsdk.proto.ConfigResponse;
import com.bririvan.unionsdk.q.ApiEndpoints;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.proto.AdRequest;
import com.dm.sdk.proto.AdResponse;
import com.dm.sdk.proto.ReportMessage;
import com.dm.sdk.util.AesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class AdServer {

    /**
     * AdResponse code of an ad; any other code means no ad.
     */
    public static final int AD = 2000;
    public static final int NO_FILL = 4000;

    /**
     * An ad: its image (served by this server) and its links.
     */
    public static final class Ad {
        public byte[] image;
        public String landingUrl;
        public String fallbackUrl;
        public List<String> clickUrls = new ArrayList<>();
        public List<String> impressionUrls = new ArrayList<>();
        public long durationMs = 5000;

        public Ad(byte[] image, String landingUrl) {
            this.image = image;
            this.landingUrl = landingUrl;
            this.fallbackUrl = landingUrl;
        }
    }

    /**
     * The ad served to every ad request; null answers with no fill.
     */
    public volatile Ad ad;
    /**
     * HTTP status of the answer to an ad request; any other than 200 comes without a body.
     */
    public volatile int status = 200;
    /**
     * Milliseconds to wait before answering an ad request.
     */
    public volatile long delayMs;
    /**
     * The union SDK's config served to every settings request; null answers with an empty body.
     */
    public volatile ConfigResponse unionConfig;

    /**
     * What the SDK sent, decoded: ad requests, event reports, stats records ("key:type", e.g.
     * "imp:skip") and the path of every request.
     */
    public final List<AdRequest> adRequests = new CopyOnWriteArrayList<>();
    public final List<ReportMessage> reports = new CopyOnWriteArrayList<>();
    public final List<String> stats = new CopyOnWriteArrayList<>();
    public final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * What the union SDK sent: count reports ("type:channel", e.g. "imp:success") and event reports.
     */
    public final List<String> unionCounts = new CopyOnWriteArrayList<>();
    public final List<TrackEvent> unionReports = new CopyOnWriteArrayList<>();

    public HttpServer server;

    public AdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        try {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            switch (path) {
                case "/b":
                    answerAd(exchange, parseForm(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
                    return;
                case "/img":
                    send(exchange, 200, ad.image);
                    return;
                case "/settings":
                    send(exchange, 200, unionConfig == null ? new byte[0] : com.bririvan.unionsdk.q.AesCipher.aesEncrypt(UnionConfig.getDefaultKey(),
                            Base64.encodeToString(unionConfig.toByteArray(), Base64.NO_WRAP)).getBytes("UTF-8"));
                    return;
                case "/track/android/event":
                    if (query.containsKey("service")) {
                        JSONObject count = new JSONObject(unionDecrypt(query.get("data")));
                        unionCounts.add(count.getString("type") + ":" + count.getString("channel"));
                    } else if (String.valueOf(ApiEndpoints.getSdkVersion()).equals(query.get("sv"))) {
                        unionReports.add(TrackEvent.parseFrom(Base64.decode(unionDecrypt(query.get("msg")), Base64.DEFAULT)));
                    } else {
                        reports.add(ReportMessage.parseFrom(decode(query.get("msg"))));
                    }
                    break;
                case "/stats":
                    JSONArray records = new JSONObject(AesCipher.decrypt(Messages.getAesKey(), query.get("data")).trim())
                            .getJSONArray("stats");
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            if (!"type".equals(key)) {
                                stats.add(key + ":" + record.getString("type"));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            send(exchange, 200, "ok".getBytes("UTF-8"));
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /**
     * The request is {sv, msg}: msg is the AES text of the Base64 of an AdRequest. The answer is
     * the AES text of the Base64 of an AdResponse.
     */
    public void answerAd(HttpExchange exchange, Map<String, String> form) throws Exception {
        AdRequest request = AdRequest.parseFrom(decode(form.get("msg")));
        adRequests.add(request);
        Thread.sleep(delayMs);
        if (status != 200) {
            send(exchange, status, new byte[0]);
            return;
        }
        AdResponse.Builder response = AdResponse.newBuilder()
                .setSearchId(String.valueOf(request.getRequestId()))
                .setStartTime(System.currentTimeMillis());
        Ad served = ad;
        if (served == null) {
            response.setCode(NO_FILL);
        } else {
            response.setCode(AD)
                    .setBody(AdResponse.Body.newBuilder().setItem(AdResponse.Body.Item.newBuilder()
                            .setActionUrl(served.landingUrl)
                            .addMaterial(origin() + "/img")
                            .setDuration(served.durationMs)
                            .addAllImpressionUrls(served.impressionUrls)
                            .addAllClickUrls(served.clickUrls)
                            .setLandingUrl(served.landingUrl)
                            .setFallbackUrl(served.fallbackUrl)))
                    .setAdInfo(AdResponse.AdInfo.newBuilder().setUrl(origin() + "/stats?appid="
                            + request.getDevice().getAppKey() + "&posid=" + request.getDevice().getPpid()
                            + "&data=__DATA__&tms=__TMS__&track_id=__TRACK_ID__&sign=__SIGN__"));
        }
        String text = Base64.encodeToString(response.build().toByteArray(), Base64.NO_WRAP);
        send(exchange, 200, AesCipher.encrypt(Messages.getAesKey(), text).getBytes("UTF-8"));
    }

    /**
     * AES text of the Base64 of a protobuf message, as the SDK sends it.
     */
    public static byte[] decode(String message) {
        return Base64.decode(AesCipher.decrypt(Messages.getAesKey(), message), Base64.DEFAULT);
    }

    /**
     * The union SDK's AES text (16-byte IV, then the ciphertext), as its own AesCipher reads it.
     */
    public static String unionDecrypt(String message) {
        return com.bririvan.unionsdk.q.AesCipher.aesDecrypt(UnionConfig.getDefaultKey(), message).trim();
    }

    public static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
