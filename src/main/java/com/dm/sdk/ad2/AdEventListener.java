package com.dm.sdk.ad2;

/**
 * 接收广告事件的回调接口
 */
public interface AdEventListener {

	/**
	 * 接收广告事件
	 */
	void onAdEvent(AdEvent event);
}
