/*
 * Turns a parameter map into a form-encoded query string, percent-encoding every key and value as
 * UTF-8 with URLEncoder.
 */
package com.bririvan.unionsdk.q;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class UrlParams {

    /**
     * The parameters as a URL query or form body, such as "sv=10103&msg=a%2Bb"; "" for none.
     */
    public static String toQuery(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            try {
                // Pairs follow the map's own iteration order; a null value is written as the text
                // "null", and URLEncoder turns a space into '+'.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }
}
