package com.dm.sdk.ad2;

/**
 * 广告位
 */
public interface AdTag {
}
