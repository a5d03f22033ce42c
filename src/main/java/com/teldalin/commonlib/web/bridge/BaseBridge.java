/*
 * Routes string-named actions from a web page to static handler methods found by reflection. A
 * subclass's onCreate, called from the constructor, passes itself to initBridgeMethod to register
 * each @BridgeMethod name. handle then finds the action, resolves the Method on getClazz() with
 * the six-argument signature, caches it softly and invokes it. Unknown actions and any failure
 * return an empty string.
 */
package com.teldalin.commonlib.web.bridge;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseBridge {
    private Map<String, HandlerMethod> bridges = new HashMap<>();

    /**
     * onCreate runs before the subclass's own field initializers, so it can rely only on this
     * class's map and on static members.
     */
    public BaseBridge() {
        onCreate();
    }

    public String handle(String jsAction, boolean hasCallback, String params, String extra, String jsCallback, BasisView view) {
        try {
            HandlerMethod handlerMethod = getBridges().get(jsAction);
            if (handlerMethod == null) {
                return "";
            }
            Method method;
            // The collector may clear the soft reference, and then the Method is looked up again
            // and re-cached.
            if (handlerMethod.method == null || handlerMethod.method.get() == null) {
                method = getClazz().getMethod(handlerMethod.name, String.class, boolean.class, String.class, String.class, String.class, BasisView.class);
                handlerMethod.method = new SoftReference<>(method);
            } else {
                method = handlerMethod.method.get();
            }
            // The receiver is null, so handlers must be static; a non-String return throws and
            // ends in the empty result.
            return (String) method.invoke(null, jsAction, hasCallback, params, extra, jsCallback, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public Method getMethod() {
        try {
            return getClazz().getMethod("handle", String.class, boolean.class, String.class, String.class, String.class, BasisView.class);
        } catch (Exception e) {

        }
        return null;
    }

    public void initBridgeMethod(Object object) {
        Method[] methods = object.getClass().getMethods();
        for (Method method : methods) {
            method.setAccessible(true);
            BridgeMethod bridgeMethod = method.getAnnotation(BridgeMethod.class);
            if (bridgeMethod != null) {
                try {
                    // The annotation value serves as both key and lookup name, so the Java method
                    // must have that same name.
                    getBridges().put(bridgeMethod.methodName(), new HandlerMethod(bridgeMethod.methodName(), null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public abstract void onCreate();

    public abstract String getBridgeName();

    public abstract Class<?> getClazz();

    public Map<String, HandlerMethod> getBridges() {
        return bridges;
    }
}
