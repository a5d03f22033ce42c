/*
 * Adds to BaseRequest a mutable map of parameters whose values may be any object, filled through
 * getTypeParams.
 */
package com.teldalin.commonlib.network.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数值不限于字符串的请求，post/put时以getTypeParams作为JSON请求体
 */
public abstract class BaseTypeRequest extends BaseRequest {

    private final Map<String, Object> mTypeParams = new HashMap<>();

    public Map<String, Object> getTypeParams() {
        return mTypeParams;
    }
}
