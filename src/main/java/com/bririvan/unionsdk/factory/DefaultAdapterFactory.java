/*
 * Returns the adapter for an ad platform, but only if that platform's SDK splash class can be
 * loaded; otherwise it reports an error code and returns null. Callers must handle null before
 * calling start on the result.
 */
package com.bririvan.unionsdk.factory;

import com.bririvan.unionsdk.adapter.AdAdapter;
import com.bririvan.unionsdk.adapter.DomobAdapter;
import com.bririvan.unionsdk.adapter.GdtAdapter;
import com.bririvan.unionsdk.config2.AdPlatform;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.q.ClassLoaderUtil;
import com.bririvan.unionsdk.q.Logger;

public final class DefaultAdapterFactory implements AdAdapterFactory {

	/**
	 * 创建广告渠道适配器，对应 SDK 不存在时返回 null
	 * @param exchangeType 广告渠道类型
	 */
	public AdAdapter createAdapter(AdPlatform exchangeType) {
		switch (exchangeType) {
		case GDT:
			// Checks that the class exists before creating the adapter, so a missing SDK gives
			// null here instead of event 6 later.
			if (ClassLoaderUtil.loadClass("com.qq.e.ads.splash.SplashAD") != null) {
				return new GdtAdapter();
			} else {
				Logger.reportError("gdt pkg did not found", 40009, SdkSettings.getInstance().getStartTime(), 4);
				return null;
			}
		case DOMOB:
			if (ClassLoaderUtil.loadClass("com.dm.sdk.ads.splash.SplashAD") != null) {
				return new DomobAdapter();
			} else {
				Logger.reportError("dm pkg did not found", 40008, SdkSettings.getInstance().getStartTime(), 4);
				return null;
			}
		// Reached for any AdPlatform constant other than GDT and DOMOB, and reported with code
		// 40010.
		default:
			Logger.reportError("exchangeType is null", 40010, SdkSettings.getInstance().getStartTime(), 4);
			return null;
		}
	}
}
