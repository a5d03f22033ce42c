package com.dm.sdk.request;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.device.AppInfo;
import com.dm.sdk.device.DeviceInfo;
import com.dm.sdk.device.OaidHelper;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.net.HttpRequester;
import com.dm.sdk.proto.AdRequest;
import com.dm.sdk.proto.AdResponse;
import com.dm.sdk.storage.EventBean;
import com.dm.sdk.util.AesCipher;
import com.dm.sdk.util.Endpoints;
import com.dm.sdk.util.QueryBuilder;
import com.dm.sdk.util.RandomUtil;
import com.dm.sdk.util.SdkLog;
import com.dm.sdk.util.SignHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs ad requests through the shared HttpRequester. Each task field keeps only the most recent
 * task of its kind, so a new call replaces the older one and cancelAll can then no longer reach
 * it.
 */
public final class AdRequestManager implements AdRequestListener {

    public HttpRequester.StringTask bidTask;
    public HttpRequester.BitmapTask fetchTask;
    public HttpRequester.BitmapListTask reportTask;

    @Override
    public void requestAd(Map<String, Object> params, AdRequestListener.TextListener listener) {
        // body is null when buildRequestBody fails. That failure has already been reported with
        // 20009.
        Map<String, Object> body = buildRequestBody(params);
        bidTask = HttpRequester.getInstance().post(Endpoints.getApiUrl(), body, new ShowCallback(this, listener));
    }

    @Override
    public void sendEvent(Map<String, Object> query, EventBean event) {
        // On failure, ReportCallback stores the event so resendEvent can send it later.
        HttpRequester.getInstance().get(Endpoints.buildEventUrl(query), null, new ReportCallback(this, event));
    }

    @Override
    public void resendEvent(EventBean event) {
        // Rebuilds the query from the stored version and message only; ExposureCallback deletes
        // the event once this succeeds.
        Map<String, Object> query = new HashMap<>();
        query.put("sv", event.sv);
        query.put("msg", event.msg);
        HttpRequester.getInstance().get(Endpoints.buildEventUrl(query), null, new ExposureCallback(this, event));
    }

    /**
     * Sends one stats record to the ad's tracking URL. type is the counter key set to 1 and event
     * is the "type" value, so type "a" with event "b" gives {"stats":[{"a":1,"type":"b"}]}. That
     * JSON is encrypted and substituted for __DATA__.
     */
    @Override
    public void reportStats(AdResponse data, String type, String event) {
        long timeMs = System.currentTimeMillis();
        // The same trackId and timeMs fill the signed payload and the URL placeholders, so both
        // carry identical values.
        long trackId = AdConfig.getInstance().getEndTime();
        Map<String, Object> itemMap = new HashMap<>();
        List<Map<String, Object>> statsList = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put(type, 1);
        item.put("type", event);
        statsList.add(item);
        itemMap.put("stats", statsList);
        String dataInfo = new JSONObject(itemMap).toString();
        String encryptedMsg = AesCipher.encrypt(Messages.getAesKey(), dataInfo);
        Map<String, Object> payload = new HashMap<>();
        payload.put("search_id", data.getSearchId());
        payload.put("track_id", trackId);
        payload.put("tms", timeMs);
        payload.put("service", Messages.sspEventType);
        payload.put("data", encryptedMsg);
        payload.put("sv", Endpoints.getSdkVersion());
        String url = data.getAdInfo().getUrl();
        try {
            // appid and posid are taken from the tracking URL's query
            URL trackingUrl = new URL(url);
            // The tracking URL must carry a query string, because getQuery() returns null when
            // there is none.
            String query = trackingUrl.getQuery();
            String[] queryParts = query.split("&");
            String appId = "";
            String posId = "";
            for (int i = 0; i < queryParts.length; i++) {
                // Parts are matched with contains, and only the text between the first and second
                // '=' is kept, so "appid=123" gives "123".
                if (queryParts[i].contains("appid=")) {
                    appId = queryParts[i].split("=")[1];
                } else if (queryParts[i].contains("posid=")) {
                    posId = queryParts[i].split("=")[1];
                }
            }
            payload.put("appid", appId);
            payload.put("posid", posId);
            // The sign covers every payload entry, so all of them, including appid and posid, must
            // be set before this call.
            String sign = SignHelper.buildSign(payload);
            if (!TextUtils.isEmpty(url)) {
                // The encrypted text is URL-encoded because it is placed inside a query. The other
                // placeholders take plain decimal strings.
                url = url.replace("__DATA__", URLEncoder.encode(encryptedMsg, "UTF-8"))
                        .replace("__TMS__", String.valueOf(timeMs))
                        .replace("__TRACK_ID__", String.valueOf(trackId))
                        .replace("__SIGN__", sign);
                // sv is joined with '&', which relies on the URL already having a query.
                StringBuffer oceanTrackUrl = new StringBuffer(url)
                        .append("&sv=").append(Endpoints.getSdkVersion());
                HttpRequester.getInstance().get(oceanTrackUrl.toString(), null, new StatsCallback(this, type));
            }
        } catch (MalformedURLException e) {
            SdkLog.reportError(String.format(Messages.reportUrlErrorMsg, e.toString()), 20005,
                    AdConfig.getInstance().getStartTime(), 2);
        } catch (UnsupportedEncodingException e) {
            SdkLog.reportError(String.format(Messages.reportUrlErrorMsg, e.toString()), 20005,
                    AdConfig.getInstance().getStartTime(), 2);
        }
    }

    /**
     * Builds the body {sv, msg}. The AdRequest is serialized, Base64-encoded and then
     * AES-encrypted into msg. Any exception, including a missing or non-Integer "ch" or "cw", is
     * reported as 20009 and yields null.
     */
    public static Map<String, Object> buildRequestBody(Map<String, Object> params) {
        try {
            AppInfo appInfo = AdConfig.getInstance().newAppInfo();
            // oaidHelper only decides whether the channel is set; nothing else is read from it.
            OaidHelper oaidHelper = AdConfig.getInstance().newOaidHelper();
            DeviceInfo deviceInfo = AdConfig.getInstance().newDeviceInfo();
            AdRequest.Builder request = AdRequest.newBuilder();
            request.setSdkVersion(Endpoints.getSdkVersion());
            request.setRequestId(RandomUtil.generateId());
            AdRequest.Device.Builder device = AdRequest.Device.newBuilder();
            device.setAppKey(AdConfig.getInstance().getAppKey());
            if (appInfo != null) {
                device.setPackageName(appInfo.getPackageName());
                device.setAppName(appInfo.getAppName());
                device.setVersionName(appInfo.getVersionName());
            }
            if (oaidHelper != null) {
                String channel = AdConfig.getInstance().getChannel();
                // Protobuf string setters reject null, so a missing channel is sent as "".
                device.setChannel(TextUtils.isEmpty(channel) ? "" : channel);
            }
            if (deviceInfo != null) {
                device.setOsVersion(deviceInfo.getOsVersion());
                device.setImei(deviceInfo.getImei());
                device.setAndroidId(deviceInfo.getAndroidId());
                device.setMacAddress(deviceInfo.getMacAddress());
                device.setUserAgent(deviceInfo.getUserAgent());
                device.setNetworkType(deviceInfo.getNetworkType());
                device.setIpAddress(deviceInfo.getIpAddress());
                device.setScreenHeight(deviceInfo.getScreenHeight());
                device.setScreenWidth(deviceInfo.getScreenWidth());
                device.setOrientation(deviceInfo.getOrientation());
                device.setDensity(deviceInfo.getDensity());
                Location location = deviceInfo.getLocation();
                if (location != null) {
                    // Sent as "lat,lng", e.g. "39.9,116.4".
                    device.setLocation(location.getLatitude() + "," + location.getLongitude());
                }
                device.setLanguage(deviceInfo.getLanguage());
                List<String> packages = deviceInfo.getInstalledPackageNames();
                // The list must be non-null. Names are joined with commas, e.g. "a.b,c.d".
                if (packages.size() > 0) {
                    device.setInstalledPackages(QueryBuilder.join(packages, ','));
                }
            }
            device.setBrand(Build.BRAND);
            device.setModel(Build.MODEL);
            device.setAdId("");
            device.setPlatform(Messages.platformAndroid);
            device.setTimestamp(System.currentTimeMillis());
            device.setSendTime(System.currentTimeMillis());
            // params must hold "ppid", "ch" and "cw". ch and cw must be Integer values, since
            // another boxed type throws ClassCastException, which the catch below handles.
            device.setPpid((String) params.get("ppid"));
            device.setContainerHeight(((Integer) params.get("ch")).intValue());
            device.setContainerWidth(((Integer) params.get("cw")).intValue());
            device.setApiVersion(1);
            request.setDevice(device.build());
            AdRequest proto = request.build();
            // Serialize the request, Base64 it and encrypt the result
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            proto.writeTo(outputStream);
            byte[] byteArray = outputStream.toByteArray();
            // NO_WRAP keeps line breaks out of the encoded text that gets encrypted.
            String protoStr = new String(Base64.encode(byteArray, Base64.NO_WRAP));
            String encryptMsg = AesCipher.encrypt(Messages.getAesKey(), protoStr);
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("sv", Endpoints.getSdkVersion());
            requestMap.put("msg", encryptMsg);
            return requestMap;
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.requestDataErrorMsg, e.toString()), 20009,
                    AdConfig.getInstance().getStartTime(), 2);
        }
        return null;
    }

    @Override
    public void loadBitmap(String url, AdRequestListener.BitmapListener listener) {
        fetchTask = HttpRequester.getInstance().loadBitmap(url, new BitmapCallback(this, listener));
    }

    @Override
    public void pingUrls(List<String> urls) {
        // Null or empty lists send nothing, and the responses are not checked.
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                HttpRequester.getInstance().getJson(url);
            }
        }
    }

    @Override
    public void pingExtraUrls(List<String> urls) {
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                HttpRequester.getInstance().getJson(url);
            }
        }
    }

    public void cancelFetchTask() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
    }

    public void cancelReportTask() {
        if (reportTask != null) {
            reportTask.cancel(true);
        }
    }

    public void cancelBidTask() {
        if (bidTask != null) {
            bidTask.cancel(true);
        }
    }

    @Override
    public void cancelAll() {
        cancelBidTask();
        cancelFetchTask();
        cancelReportTask();
    }
}
