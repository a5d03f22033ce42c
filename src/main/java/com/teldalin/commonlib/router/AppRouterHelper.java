/*
 * Builds prefixed scheme URLs that RouterManager recognises and routes to intent-based navigation.
 */
package com.teldalin.commonlib.router;

public class AppRouterHelper {

    public static final String SCHEME_PREFIX = "Scheme:";

    public static String getSchemeUrl(String scheme, String path){
        return SCHEME_PREFIX + scheme + "://" + path;
    }
}
