/*
 * Starts a splash ad through an SDK reached only by reflection. It works like the other adapter
 * but with its own class names and callback names, and it leaves the container background as it
 * is. The request's listener is wrapped in an AdListenerProxy whose AdConfig maps callbacks such
 * as onADPresent and onNoAD to listener events. Call setAdRequest before start. Reflection
 * failures give event 5, and classes that cannot be loaded give event 6.
 */
package com.bririvan.unionsdk.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.bririvan.unionsdk.config.AdConfig;
import com.bririvan.unionsdk.config2.AdPlatform;
import com.bririvan.unionsdk.proxy.AdListenerProxy;
import com.bririvan.unionsdk.request2.AdRequest;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.q.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * create gdt instance
 */
public final class GdtAdapter extends AdAdapter {

	@Override
	public void start() {
		String splashAdClassName = "com.qq.e.ads.splash.SplashAD";
		String splashADListenerClassName = "com.qq.e.ads.splash.SplashADListener";

		Class<?> splashAdClazz = loadClass(splashAdClassName);
		Class<?> splashAdListenerClazz = loadClass(splashADListenerClassName);

		if (splashAdClazz != null && splashAdListenerClazz != null) {
			try {
				// Looks up the five-argument constructor ending in a primitive int timeout;
				// getConstructor throws NoSuchMethodException if the loaded class has no such
				// constructor.
				Constructor<?> splashAdConstructor = splashAdClazz.getConstructor(Activity.class, String.class, String.class, splashAdListenerClazz, Integer.TYPE);
				AdConfig methodVO = new AdConfig.AdConfigBuilder()
						.withPresentMethod("onADPresent")
						.withClickedMethod("onADClicked")
						.withDismissedMethod("onADDismissed")
						.withNoAdMethod("onNoAD")
						.withErrorClass("com.qq.e.comm.util.AdError")
						.withErrorMsgGetter("getErrorMsg")
						.withErrorCodeGetter("getErrorCode")
						.build();
				Object splashAdListener = AdListenerProxy.createProxy(new Class[] { splashAdListenerClazz }, adRequest.getListener(), methodVO, AdPlatform.GDT);
				// adTimeout is unboxed into the int parameter during newInstance.
				Object splashAdIns = splashAdConstructor.newInstance(adRequest.getActivity(), adRequest.getAppId(), adRequest.getPosId(), splashAdListener, adTimeout);

				Method splashAdFetchAndShowInMethod = splashAdClazz.getMethod("fetchAndShowIn", ViewGroup.class);
				// fetchAndShowIn takes the ViewGroup in which the SDK renders the ad.
				splashAdFetchAndShowInMethod.invoke(splashAdIns, adRequest.getContainer());
			} catch (Exception e) {
				// Reported with code 40007, while the other adapter uses 40006, so the log shows
				// which platform failed.
				Logger.reportError(String.format("gdt init failed, info: %s",e.toString()), 40007, SdkSettings.getInstance().getStartTime(), 4);

				if (adRequest.getListener() != null) {
					adRequest.getListener().onAdEvent(5,null, AdPlatform.GDT);
				}
			}
		} else {
			// Nothing is logged or sent when no listener is set.
			if (adRequest.getListener() != null) {
				Logger.reportError("gdt arr is not exit", 40016, SdkSettings.getInstance().getStartTime(), 4);
				adRequest.getListener().onAdEvent(6,null, AdPlatform.GDT);
			}
		}
	}

	@Override
	public void setTimeout(int timeout) {
		adTimeout = timeout;
	}

	@Override
	public void setAdRequest(AdRequest adRequest) {
		this.adRequest = adRequest;
	}

	@Override
	public AdPlatform getExchangeType() {
		return AdPlatform.GDT;
	}


}
