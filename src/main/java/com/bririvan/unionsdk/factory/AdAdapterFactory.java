package com.bririvan.unionsdk.factory;

/**
 * 广告渠道工厂接口
 */
public interface AdAdapterFactory {
}
