package com.bririvan.unionsdk.request;

import com.bririvan.unionsdk.config2.UnionConfig;
import com.bririvan.unionsdk.database.EventBean;
import com.bririvan.unionsdk.n.HttpClient;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.proto.ConfigResponse;
import com.bririvan.unionsdk.q.AesCipher;
import com.bririvan.unionsdk.q.ApiEndpoints;
import com.bririvan.unionsdk.q.IdGenerator;
import com.bririvan.unionsdk.q.SignUtil;
import com.bririvan.unionsdk.q.UrlParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's requests through HttpClient: the slot's config (POST to the settings endpoint),
 * error/event reports (GET to the event endpoint; a failed one is kept in SQLite, and reportEvent
 * sends a kept one again) and the splash flow's count reports (GET to the event endpoint).
 */
public final class EventReporter implements AdRequestDispatcher {

    /**
     * The slot of the last config request; count reports name it.
     */
    public String posId = "";

    /**
     * Counts one step of the splash flow: adType ("req1", "imp", ...) with its channel and platform
     * code, encrypted into "data", with the config's token, in a query signed by
     * SignUtil.signRequest.
     */
    @Override
    public void requestAd(ConfigResponse config, String adType, String channel, int platform) {
        Map<String, Object> stats = new HashMap<>();
        stats.put("type", adType);
        stats.put("channel", channel);
        stats.put("platform", platform);
        Map<String, Object> params = new HashMap<>();
        params.put("appid", SdkSettings.getInstance().getAppId());
        params.put("posid", posId);
        params.put("search_id", IdGenerator.createSearchId());
        params.put("track_id", config.getData().getToken());
        params.put("tms", System.currentTimeMillis());
        params.put("service", adType);
        params.put("data", AesCipher.aesEncrypt(UnionConfig.getDefaultKey(), new JSONObject(stats).toString()));
        params.put("sv", ApiEndpoints.getSdkVersion());
        params.put("sign", SignUtil.signRequest(params));
        String url = ApiEndpoints.getEventBaseUrl() + UrlParams.toQuery(params);
        HttpClient.getInstance().get(url, null, new CountReportCallback(this, adType, channel));
    }

    @Override
    public void reportEvent(final EventBean event) {
        Map<String, Object> params = new HashMap<>();
        params.put("sv", event.version);
        params.put("msg", event.message);
        HttpClient.getInstance().get(ApiEndpoints.buildEventUrl(params), null, new EventCacheCallback(this, event));
    }

    @Override
    public void reportEventWithParams(Map<String, Object> params, EventBean event) {
        HttpClient.getInstance().get(ApiEndpoints.buildEventUrl(params), null, new EventReportCallback(this, event));
    }

    @Override
    public void requestConfig(ResultCallback listener, String posId) {
        this.posId = posId;
        Map<String, Object> params = new HashMap<>();
        params.put("appid", SdkSettings.getInstance().getAppId());
        params.put("posid", posId);
        params.put("sv", ApiEndpoints.getSdkVersion());
        HttpClient.getInstance().post(ApiEndpoints.getSettingsUrl(), params, new ConfigFetchCallback(this, listener));
    }
}
