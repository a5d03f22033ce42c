/*
 * Holds one shared NetBuilder.Builder and the ApiInterface built from it: builder(baseUrl) must
 * run before init(), and getApiInterface returns null until init() has run.
 */
package com.teldalin.commonlib.network;

import android.text.TextUtils;

public class ApiInit {

    private ApiInterface apiInterface;
    private NetBuilder.Builder builder;

    private ApiInit (){
    }

    private static class Inner {
        public static final ApiInit INSTANCE = new ApiInit();
    }

    public static ApiInit getInstance(){
        return Inner.INSTANCE;
    }

    public NetBuilder.Builder builder(String baseUrl) {
        // An empty or null URL gets a placeholder base, since Retrofit requires one; the interface
        // methods take their URL per call through @Url.
        builder = new NetBuilder.Builder(TextUtils.isEmpty(baseUrl)? "http://def" : baseUrl);
        return builder;
    }

    public void init() {
        apiInterface = builder.build(ApiInterface.class, 10);
    }

    public NetBuilder.Builder getBuilder() {
        return builder;
    }

    public ApiInterface getApiInterface() {
        return apiInterface;
    }

}
