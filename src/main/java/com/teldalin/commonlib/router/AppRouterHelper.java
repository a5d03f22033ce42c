package com.teldalin.commonlib.router;

public class AppRouterHelper {

    public static final String SCHEME_PREFIX = "Scheme:";

    public static String getSchemeUrl(String path1, String path2){
        return SCHEME_PREFIX + path1 + "://" + path2;
    }
}
