/*
 * Builds form-style query strings with Android's Uri.encode, and joins a string list with one
 * separator character.
 */
package com.dm.sdk.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public final class QueryBuilder {

    /**
     * Form-encodes the map as key=value pairs joined with '&', each part percent-encoded.
     */
    public static String buildQuery(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Uri.encode writes a space as "%20" rather than '+', and a null value becomes "null";
            // pair order is the map's iteration order.
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }

    public static String join(List<String> items, char separator) {
        return TextUtils.join(String.valueOf(separator), items);
    }
}
