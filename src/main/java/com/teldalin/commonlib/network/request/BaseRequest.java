/*
 * Holds a request's URL, given by a subclass, and two mutable string maps of parameters and
 * headers that callers fill through the getters.
 */
package com.teldalin.commonlib.network.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求的地址、参数和请求头；子类给出地址并填写参数
 */
public abstract class BaseRequest {

    private final Map<String, String> mParams = new HashMap<>();
    private final Map<String, String> mHeader = new HashMap<>();

    public abstract String getUrl();

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }
}
