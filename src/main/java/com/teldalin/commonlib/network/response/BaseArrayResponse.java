/*
 * List-shaped response body that also carries the raw JSON text in respJson.
 */
package com.teldalin.commonlib.network.response;

import java.util.ArrayList;

/**
 * 网络请求响应数据类
 */

public class BaseArrayResponse<T> extends ArrayList<T> {

    public String respJson;
}
