/*
 * Produces request signatures: buildSign joins a fixed prefix with selected parameter names and
 * values in a fixed order, and md5Hex hashes that string into lowercase hex.
 */
package com.dm.sdk.util;

import android.text.TextUtils;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.messages.Messages;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class SignHelper {

    /**
     * MD5加密
     */
    public static String md5Hex(String originStr) {
        // Null or empty input yields an empty string instead of a hash.
        if (TextUtils.isEmpty(originStr)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that encoding.
            byte[] results = md.digest(originStr.getBytes());
            StringBuilder md5code = new StringBuilder();
            for (byte result : results) {
                // Masking with 0xFF turns a signed byte such as -1 into 255 before conversion,
                // giving ff rather than ffffffff.
                String temp = Integer.toHexString(result & 0xFF);
                // Single-digit values are zero-padded, so byte 10 becomes 0a and the result is
                // always 32 characters.
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                md5code.append(temp);
            }
            return md5code.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }

    /**
     * Names and order are fixed; a missing key other than data appends the text null, while a
     * missing data entry throws NullPointerException.
     */
    public static String buildSign(Map<String, Object> paramMap) {
        StringBuffer strSign = new StringBuffer();
        if (paramMap != null) {
            strSign.append("domob");
            strSign.append("appid");
            strSign.append(paramMap.get("appid"));
            strSign.append("data");
            strSign.append(paramMap.get("data").toString());
            strSign.append("posid");
            strSign.append(paramMap.get("posid"));
            strSign.append("search_id");
            strSign.append(paramMap.get("search_id"));
            strSign.append("service");
            strSign.append(paramMap.get("service"));
            strSign.append("sv");
            strSign.append(paramMap.get("sv"));
            strSign.append("tms");
            strSign.append(paramMap.get("tms"));
            strSign.append("track_id");
            strSign.append(paramMap.get("track_id"));
        } else {
            // A null map is reported and the empty buffer is hashed, for which md5Hex returns an
            // empty string.
            SdkLog.reportError(String.format(Messages.requestSignErrorMsg), 20007, AdConfig.getInstance().getStartTime(), 2);
        }
        return md5Hex(strSign.toString());
    }
}
