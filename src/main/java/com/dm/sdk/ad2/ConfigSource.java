package com.dm.sdk.ad2;

/**
 * 基本配置信息接口
 */
public interface ConfigSource {
}
