/*
 * Splits the query part of a URL into a name-to-value map without decoding.
 */
package com.teldalin.commonlib.web;

import java.util.HashMap;
import java.util.Map;

public class UrlParamsParse {

    /**
     * Returns null when there is no ?. Pairs are split on &, and a value is everything after the
     * first =. For example, a=1=2&b&c= gives only a mapped to 1=2, since b and c= each split into
     * a single piece.
     */
    public static Map<String,String> parseUrl(String url) {
        Map<String,String> params = null;
        if (null != url && url.contains("?")) {
            String paramsStr = url.substring(url.indexOf("?")+1);
            params = new HashMap<String,String>();
            String[] param = paramsStr.split("&");
            for (String p : param) {
                String[] kv = p.split("=");
                if (kv.length > 1) {
                    params.put(kv[0], p.substring(kv[0].length() + 1));//值中可以含有"="
                }
            }
        }
        return params;
    }

}
