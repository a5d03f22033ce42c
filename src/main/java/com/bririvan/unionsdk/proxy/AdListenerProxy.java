package com.bririvan.unionsdk.proxy;

import com.bririvan.sdk.common.util.AdError;
import com.bririvan.unionsdk.config.AdConfig;
import com.bririvan.unionsdk.config2.AdPlatform;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.splash.SplashAdManager;
import com.bririvan.unionsdk.q.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * for proxy ad listener to adapt sdk error code
 */
public class AdListenerProxy implements InvocationHandler {

    /**
     * Each proxy forwards to the listener and platform given to its own createProxy call.
     */
    public SplashAdManager.SplashAdListener adListener;
    public AdConfig methodNames;
    public AdPlatform exchangeType;

    /**
     * create a listener proxy
     * @param interfaces ad listener interfaces
     * @param adListener ad listener interface
     * @param methodNameVO method name info : {@link AdConfig}
     * @param adExchangeEnum ad exchange type : {@link AdPlatform}
     * @return proxy instance implementing the given interfaces
     */
    public static Object createProxy(Class<?>[] interfaces,
                                     SplashAdManager.SplashAdListener adListener,
                                     AdConfig methodNameVO,
                                     AdPlatform adExchangeEnum) {
        AdListenerProxy handler = new AdListenerProxy();
        handler.adListener = adListener;
        handler.methodNames = methodNameVO;
        handler.exchangeType = adExchangeEnum;

        return Proxy.newProxyInstance(AdListenerProxy.class.getClassLoader(), interfaces, handler);
    }

    /**
     * forward a proxied listener call to the ad listener
     * @param method method info
     * @param args method args
     * @return always null
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // The present method sends event 1, the clicked method 2, the dismissed method 3, and the
        // no-ad method 4 with an error. The first match wins and other methods are ignored.
        // Exceptions are logged and never reach the calling SDK.
        try {
            if (adListener != null && methodNames != null && exchangeType != null) {
                if (methodNames.getPresentMethod().equals(method.getName())) {
                    adListener.onAdEvent(1,null, exchangeType);
                } else if (methodNames.getClickedMethod().equals(method.getName())) {
                    adListener.onAdEvent(2,null, exchangeType);
                } else if (methodNames.getNoAdMethod().equals(method.getName())) {
                    Class<?> adErrorCls = Class.forName(methodNames.getErrorClass());
                    if (adErrorCls != null) {
                        // The first argument is the SDK error object. For example, a code of
                        // Integer 5004 parses to 5004, and the message gets the prefix "exchange :
                        // GDT, error msg :".
                        Object adObject = args[0];
                        Method getErrorMsgMethod = adErrorCls.getMethod(methodNames.getErrorMsgGetter());
                        Method getErrorCodeMethod = adErrorCls.getMethod(methodNames.getErrorCodeGetter());
                        Object msg = getErrorMsgMethod.invoke(adObject);
                        Object code = getErrorCodeMethod.invoke(adObject);
                        // If either getter returns null, no error event is sent.
                        if (code != null && msg != null) {
                            int errorCode = Integer.parseInt(code.toString());
                            adListener.onAdEvent(4, new AdError(errorCode, String.format("exchange : %s, error msg : %s", exchangeType.name(), msg)),exchangeType);
                        }
                    }
                } else if (methodNames.getDismissedMethod().equals(method.getName())) {
                    adListener.onAdEvent(3,null, exchangeType);
                }
            } else {
                Logger.reportError(String.format("roxy failed, adListener=%s, methodNameVO=%s, adExchangeEnum=%s ",adListener,methodNames,exchangeType), 40011, SdkSettings.getInstance().getStartTime(),4);
            }
        } catch (Exception e) {
            Logger.reportError(String.format("%s method proxy failed，info:%s ",exchangeType.name(), e.toString()), 40012, SdkSettings.getInstance().getStartTime(),4);
        }

        // Returning null suits only void listener methods. A proxied method with a primitive
        // return type, hashCode included, would throw NullPointerException.
        return null;
    }
}
