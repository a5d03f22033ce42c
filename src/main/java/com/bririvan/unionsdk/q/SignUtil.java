/*
 * Produces request signatures: signRequest joins a fixed prefix with eight parameter names, each
 * followed by its value in alphabetical order of name, and md5 hashes the result into 32 lowercase
 * hex digits.
 */
package com.bririvan.unionsdk.q;

import android.text.TextUtils;

import com.bririvan.unionsdk.p.SdkSettings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class SignUtil {

    public static String md5(String plainText) {
        // Null or empty input gives an empty string rather than a hash.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] results = digest.digest(plainText.getBytes());
            StringBuilder md5 = new StringBuilder();
            for (byte result : results) {
                // Masking makes each byte unsigned, and single digits get a leading zero: byte -1
                // becomes "ff" and byte 10 becomes "0a".
                int number = result & 0xff;
                String hex = Integer.toHexString(number);
                if (hex.length() == 1) {
                    md5.append("0").append(hex);
                } else {
                    md5.append(hex);
                }
            }
            return md5.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String signRequest(Map<String, Object> properties) {
        StringBuffer stringBuffer = new StringBuffer();
        if (properties != null) {
            stringBuffer.append("adnet");

            stringBuffer.append("appid");
            // A missing key or null value appends the literal text null, so absent parameters
            // still change the signature.
            stringBuffer.append(properties.get("appid"));

            stringBuffer.append("data");
            stringBuffer.append(properties.get("data"));

            stringBuffer.append("posid");
            stringBuffer.append(properties.get("posid"));

            stringBuffer.append("search_id");
            stringBuffer.append(properties.get("search_id"));

            stringBuffer.append("service");
            stringBuffer.append(properties.get("service"));

            stringBuffer.append("sv");
            stringBuffer.append(properties.get("sv"));

            stringBuffer.append("tms");
            stringBuffer.append(properties.get("tms"));

            stringBuffer.append("track_id");
            stringBuffer.append(properties.get("track_id"));
        } else {
            // A null map is reported as 20002 and signs the empty string, which md5 turns into an
            // empty result.
            Logger.reportError(String.format("get request sign failed"), 20002, SdkSettings.getInstance().getStartTime(), 2);
        }
        return md5(stringBuffer.toString());
    }
}
