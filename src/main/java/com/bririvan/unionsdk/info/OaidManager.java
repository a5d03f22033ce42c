/*
 * Obtains the device's OAID and stores it both here and as the SdkSettings token. initMsaSdk first
 * looks for the MSA helper classes by reflection and, if they are present, passes
 * MdidSdkHelper.InitSdk a dynamic proxy of IIdentifierListener. The proxy's handler reads getOAID
 * from the IdSupplier argument of OnSupport, sets the token and calls back onMessage, which fills
 * oaid. When those classes are missing or the call fails, an EMUI ROM instead binds an
 * OaidConnection service, and OaidCallback writes the result into oaid and unbinds using the
 * shared bound and oaidService fields; other ROMs only report an error.
 */
package com.bririvan.unionsdk.info;

import android.content.Context;
import android.content.Intent;

import com.bririvan.unionsdk.p.EventMarker;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.p.StringCallback;
import com.bririvan.unionsdk.o.OaidConnection;
import com.bririvan.unionsdk.q.Logger;
import com.bririvan.unionsdk.util.RomUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class OaidManager implements StringCallback, EventMarker {

    public String oaid;
    public Context context;
    public boolean bound = false;
    public OaidConnection oaidService;
    /**
     * Built at field initialisation with this manager, so the callback can reach oaid, context,
     * bound and oaidService.
     */
    public OaidConnection.IdListener idListener = new OaidCallback(this);

    public OaidManager(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(String oaid) {
        this.oaid = oaid;
    }

    public final boolean isEmui() {
        // Compares enum names rather than the enum values themselves, because the two sides are
        // different enum types.
        return RomUtil.RomType.EMUI.name().equals(RomUtil.getRomType().name());
    }

    /**
     * MSA方式获取OAID
     */
    public void initMsaSdk() {
        Class<?> identifySdk = null;
        Class<?> identifierListener = null;
        try {
            identifySdk = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            identifierListener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
        } catch (ClassNotFoundException e) {
        }
        if (identifySdk != null && identifierListener != null) {
            try {
                Method initMethod = identifySdk.getMethod("InitSdk", Context.class, boolean.class, identifierListener);
                InvocationHandler handler = new OaidInvocationHandler(this);
                // The proxy implements only the reflected listener interface, so the SDK can call
                // it without this code compiling against that interface.
                Object listener = Proxy.newProxyInstance(OaidManager.class.getClassLoader(),
                        new Class<?>[]{identifierListener}, handler);
                // InitSdk is static, hence the null receiver. Returning right after it means the
                // fallback never runs once this call completes, whether or not an OAID is ever
                // delivered.
                initMethod.invoke(null, context, true, listener);
                return;
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            }
        }
        // Without MSA classes or a completed InitSdk call, the service fallback runs on an EMUI
        // ROM; any other ROM reports "mappingMSASdk failed".
        if (isEmui()) {
            oaidService = new OaidConnection();
            oaidService.setListener(idListener);
            Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            intent.setPackage("com.huawei.hwid");
            // bound records whether binding succeeded; OaidCallback unbinds only when it is true.
            bound = context.bindService(intent, oaidService, Context.BIND_AUTO_CREATE);
        } else {
            Logger.reportError(String.format("mappingMSASdk failed"), 30016,
                    SdkSettings.getInstance().getStartTime(), 3);
        }
    }

    class OaidInvocationHandler implements InvocationHandler {

        public StringCallback listener;

        public OaidInvocationHandler(StringCallback listener) {
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            // Every other listener method is ignored and answered with null.
            if ("OnSupport".equals(methodName)) {
                try {
                    Class<?> idSupplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                    if (idSupplierClass != null) {
                        Method getOaidMethod = idSupplierClass.getMethod("getOAID");
                        Object oaidObject = null;
                        // Each matching argument overwrites the token; if several match, the last
                        // one's OAID is passed to the listener.
                        for (Object arg : args) {
                            if (arg != null && idSupplierClass.isAssignableFrom(arg.getClass())) {
                                oaidObject = getOaidMethod.invoke(arg);
                                SdkSettings.getInstance().setToken(oaidObject == null ? "" : oaidObject.toString());
                            }
                        }
                        if (listener != null) {
                            // The listener gets "" when no argument was an IdSupplier or getOAID
                            // returned null.
                            listener.onMessage(oaidObject == null ? "" : oaidObject.toString());
                        }
                    }
                } catch (Exception exception) {
                    // Reflection failures end the callback quietly: neither the token nor the
                    // listener is updated.
                    return null;
                }
            }
            return null;
        }
    }
}
