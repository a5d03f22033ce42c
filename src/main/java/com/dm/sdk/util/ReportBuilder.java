/*
 * Builds the parameters for an error event report. It fills a ReportMessage with the app key,
 * code, message, times, level, IMEI and timestamp, serializes it, Base64-encodes it and
 * AES-encrypts that text with Messages.getAesKey(). It returns the SDK version under "sv" and the
 * ciphertext under "msg", and copies both into the given EventBean.
 */
package com.dm.sdk.util;

import android.util.Base64;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.proto.ReportMessage;
import com.dm.sdk.storage.EventBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ReportBuilder {

    public static Map<String, Object> buildReport(int errorCode, String message,
                                                  long startTime,
                                                  int errLevel, EventBean eventBean) {
        // 结束时间
        long endTime = AdConfig.getInstance().getEndTime();

        //日志参数Map
        Map<String, Object> params = new HashMap<String, Object>();

        ReportMessage.Builder builder = ReportMessage.newBuilder();
        builder.setAppKey(AdConfig.getInstance().getAppKey());
        builder.setCode(errorCode);
        builder.setMessage(message);
        builder.setStartTime(startTime);
        builder.setStatus(0);
        builder.setEndTime(endTime);
        builder.setLevel(errLevel);
        // Each newDeviceInfo call builds a new object, so the check and getImei use separate
        // instances.
        if (AdConfig.getInstance().newDeviceInfo() != null) {
            builder.setImei(AdConfig.getInstance().newDeviceInfo().getImei());
        }
        builder.setTimestamp(System.currentTimeMillis());

        ReportMessage reportMessage = builder.build();

        // 序列化
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            reportMessage.writeTo(os);
            byte[] bytes = os.toByteArray();
            // Base64编码
            String base64String = new String(Base64.encode(bytes, Base64.NO_WRAP));
            String encryptString = AesCipher.encrypt(Messages.getAesKey(), base64String);

            int sv = Endpoints.getSdkVersion();
            params.put("sv", sv);
            params.put("msg", encryptString);
            //同时保存到事件记录
            eventBean.msg = encryptString;
            eventBean.sv = sv;
        }
        catch (IOException e) {
            // On failure the map stays empty and eventBean is unchanged; the empty map is still
            // returned.
            SdkLog.reportError(String.format(Messages.eventParamErrorMsg, e.toString()),
                    20005,
                    AdConfig.getInstance().getStartTime(),
                    2);
        }

        // Never null; the map holds both entries or neither.
        return params;
    }
}
