/*
 * Bridge whose one action, nativeCallback, returns params to the page through the view's
 * JavaScript callback, and whose handlers are resolved on this class.
 */
package com.teldalin.commonlib.web.bridge;

public class CommonBridge extends BaseBridge {
    private static final String BRIDGE_NAME = "CommonBridge";

    @Override
    public void onCreate() {
        initBridgeMethod(this);
    }

    @Override
    public String getBridgeName() {
        return BRIDGE_NAME;
    }

    @Override
    public Class<?> getClazz() {
        return CommonBridge.class;
    }

    /**
     * Static and named like methodName, because BaseBridge.handle looks it up by that name and
     * invokes it without an instance.
     */
    @BridgeMethod(methodName = "nativeCallback")
    public static String nativeCallback(String jsAction, boolean hasCallback, String params, String extra, String jsCallback, BasisView view) {
        if (hasCallback) {
            view.onJsCallback(jsCallback, params, "nativeCallback");
        }
        return "";
    }
}
