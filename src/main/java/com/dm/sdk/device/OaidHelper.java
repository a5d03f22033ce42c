/*
 * Obtains the device OAID by one of two routes and records it in the oaid field and as the
 * AdConfig channel. initOaid first looks up the MSA SDK classes by reflection. If they are
 * present, it passes InitSdk a dynamic proxy whose OaidInvocationHandler pulls the id from the
 * IdSupplier argument and hands it to onMessage. If they are absent and the ROM is EMUI, it
 * instead binds a DeviceIdServiceConnection to the Huawei OpenIDs service, and OaidCallback stores
 * the id and unbinds. The static accessors give OaidCallback the helper's context, connection,
 * bound flag and id.
 */
package com.dm.sdk.device;

import android.content.Context;
import android.content.Intent;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ad2.AdTag;
import com.dm.sdk.ad2.MessageListener;
import com.dm.sdk.service.DeviceIdServiceConnection;
import com.dm.sdk.util.RomType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class OaidHelper implements MessageListener, AdTag {

    public Context context;
    /**
     * Holds the return value of bindService; OaidCallback unbinds only when this is true.
     */
    public boolean serviceBound = false;
    public String oaid;
    public DeviceIdServiceConnection oaidConnection;
    /**
     * Created with this helper as owner, so results from the service route land in this instance's
     * fields.
     */
    public DeviceIdServiceConnection.ConnectionListener callback = new OaidCallback(this);

    class OaidInvocationHandler implements InvocationHandler {
        public MessageListener listener;

        public OaidInvocationHandler(MessageListener listener) {
            this.listener = listener;

        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Every proxied listener call returns null. Only OnSupport is handled, and any failure
            // inside it is dropped without a report.
            if ("OnSupport".equals(method.getName())) {
                try {
                    Object idSupplierObj = null;
                    Class<?> idSupplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                    if (idSupplierClass != null) {
                        Method getOaidMethod = idSupplierClass.getMethod("getOAID");
                        // Each argument that is an IdSupplier is asked for its OAID. With several,
                        // the last one's value wins; with none, the channel is not set and the
                        // listener receives "".
                        for (Object obj : args) {
                            if (obj != null && idSupplierClass.isAssignableFrom(obj.getClass())) {
                                idSupplierObj = getOaidMethod.invoke(obj);
                                AdConfig.getInstance().setChannel(idSupplierObj == null ? "" : idSupplierObj.toString());
                            }
                        }
                        if (listener != null) {
                            listener.onMessage(idSupplierObj == null ? "" : idSupplierObj.toString());
                        }
                    }
                } catch (Exception e) {

                }
            }
            return null;
        }
    }

    public OaidHelper(Context context) {
        setContext(context);
    }

    public static String getOaid(OaidHelper helper) {
        return helper.oaid;
    }

    public static String setOaid(OaidHelper helper, String oaid) {
        helper.oaid = oaid;
        return oaid;
    }

    public static DeviceIdServiceConnection getConnection(OaidHelper helper) {
        return helper.oaidConnection;
    }

    public static boolean isServiceBound(OaidHelper helper) {
        return helper.serviceBound;
    }

    public static Context getContext(OaidHelper helper) {
        return helper.context;
    }

    public final boolean isEmui() {
        return RomType.Vendor.EMUI.name().equals(RomType.getRomType().name());
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void initOaid() {
        Class idClass = null;
        Class listenerClass = null;
        // MSA SDK is used through reflection when it is on the classpath
        try {
            idClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            listenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            if (idClass != null && listenerClass != null) {
                Method initSdkMethod = idClass.getMethod("InitSdk", Context.class, boolean.class, listenerClass);
                InvocationHandler handler = new OaidInvocationHandler(this);
                Object proxy = Proxy.newProxyInstance(OaidHelper.class.getClassLoader(), new Class[]{listenerClass}, handler);
                // InitSdk is static, so the receiver is null. The proxy is what the SDK receives
                // as its IIdentifierListener.
                initSdkMethod.invoke(null, this.context, true, proxy);
            }
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
        }

        // without MSA SDK, fall back to the Huawei OpenIDs service on EMUI
        if (listenerClass == null && idClass == null) {
            // The fallback runs only when both lookups failed. If MdidSdkHelper loads but
            // IIdentifierListener does not, idClass is non-null and neither route runs.
            if (isEmui()) {
                oaidConnection = new DeviceIdServiceConnection();
                oaidConnection.setListener(callback);
                Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                intent.setPackage("com.huawei.hwid");
                this.serviceBound = this.context.bindService(intent, this.oaidConnection, Context.BIND_AUTO_CREATE);
            }
        }

    }

    @Override
    public void onMessage(String oaid) {
        // Called by OaidInvocationHandler with the id, or with "" when no IdSupplier argument was
        // found.
        this.oaid = oaid;
    }
}
