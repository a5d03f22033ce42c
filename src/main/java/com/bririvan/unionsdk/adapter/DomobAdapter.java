/*
 * Starts a splash ad through an SDK that is reached only by reflection. start loads the SDK's
 * splash class and listener interface by name. It wraps the request's listener in an
 * AdListenerProxy that turns the SDK's callbacks into numbered events, then builds the splash ad
 * and has it fetch and show itself in the request's container. setAdRequest must be called before
 * start, which reads adRequest and adTimeout. Failures go to Logger and reach the listener as
 * event 5 when reflection fails or event 6 when the classes cannot be loaded.
 */
package com.bririvan.unionsdk.adapter;

import android.app.Activity;
import android.graphics.Color;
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
 * create domob instance
 */
public final class DomobAdapter extends AdAdapter {

	@Override
	public void start() {
		String splashAdClassName = "com.dm.sdk.ads.splash.SplashAD";
		String splashAdListenerClassName = "com.dm.sdk.ads.splash.SplashAdListener";

		// loadClass returns null instead of throwing, so a missing SDK ends in the else branch
		// below.
		Class<?> splashAdClazz = loadClass(splashAdClassName);
		Class<?> splashAdListenerClazz = loadClass(splashAdListenerClassName);

		if (splashAdClazz != null && splashAdListenerClazz != null) {
			try {
				// The last parameter is the primitive int; reflection unboxes adTimeout into it
				// when newInstance runs.
				Constructor<?> splashAdConstructor = splashAdClazz.getConstructor(Activity.class, String.class, String.class, splashAdListenerClazz, Integer.TYPE);
				// These strings are the SDK's listener method names and error class accessors,
				// matched by name in AdListenerProxy.
				AdConfig methodVO = new AdConfig.AdConfigBuilder()
						.withPresentMethod("onAdPresent")
						.withClickedMethod("onAdClicked")
						.withDismissedMethod("onAdDismissed")
						.withNoAdMethod("onNoAd")
						.withErrorClass("com.dm.sdk.common.util.AdError")
						.withErrorMsgGetter("getErrorMsg")
						.withErrorCodeGetter("getErrorCode")
						.build();
				Object splashAdListener = AdListenerProxy.createProxy(new Class[] { splashAdListenerClazz }, adRequest.getListener(), methodVO, AdPlatform.DOMOB);
				// Argument order must match the constructor looked up above: activity, app id,
				// position id, listener proxy, timeout.
				Object splashAdIns = splashAdConstructor.newInstance(adRequest.getActivity(), adRequest.getAppId(), adRequest.getPosId() ,splashAdListener, adTimeout);

				// Makes the container background fully transparent (alpha 0) before the ad is
				// drawn into it.
				adRequest.getContainer().setBackgroundColor(Color.argb(0, 0, 0, 0));

				Method splashAdFetchAndShowInMethod = splashAdClazz.getMethod("fetchAndShowIn", ViewGroup.class);
				splashAdFetchAndShowInMethod.invoke(splashAdIns, adRequest.getContainer());
			} catch (Exception e) {
				// Catches every reflective failure, including InvocationTargetException, which
				// wraps exceptions the SDK's own code throws.
				Logger.reportError(String.format("domob init failed, info: %s", e.toString()), 40006, SdkSettings.getInstance().getStartTime(), 4);

				if (adRequest.getListener() != null) {
					adRequest.getListener().onAdEvent(5, null, AdPlatform.DOMOB);
				}
			}
		} else {
			// The error is reported only when a listener is set; with no listener this branch does
			// nothing.
			if (adRequest.getListener() != null) {
				Logger.reportError("domob arr is not exit", 40015, SdkSettings.getInstance().getStartTime(), 4);
				adRequest.getListener().onAdEvent(6, null, AdPlatform.DOMOB);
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
		return AdPlatform.DOMOB;
	}
}
