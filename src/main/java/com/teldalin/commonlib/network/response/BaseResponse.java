/*
 * Serializable response holder with a numeric code and the raw JSON text.
 */
package com.teldalin.commonlib.network.response;

import java.io.Serializable;

/**
 * 网络请求响应数据类
 */

public class BaseResponse implements Serializable {
    public int code;
    public String respJson;
}
