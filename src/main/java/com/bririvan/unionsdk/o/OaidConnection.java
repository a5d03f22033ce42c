/*
 * Binder connection that reads the OAID from a bound OpenDeviceIdentifier service and passes it to
 * the IdListener set with setListener. Results come only when RomDetector reports the EMUI value;
 * on any other value, connecting does nothing.
 */
package com.bririvan.unionsdk.o;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.bririvan.unionsdk.oaid.OpenDeviceIdentifier;
import com.bririvan.unionsdk.q.RomDetector;

public final class OaidConnection implements ServiceConnection {

    public OpenDeviceIdentifier service;
    /**
     * Must be set before the service connects, or the result is dropped.
     */
    public IdListener listener;

    public void setListener(IdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (RomDetector.Rom.EMUI.name().equals(RomDetector.detect().name())) {
            try {
                service = OpenDeviceIdentifier.Stub.asInterface(iBinder);
                if (service != null) {
                    boolean isSupport = false;
                    // A null or empty OAID is passed on as an empty string; getOaid is a remote
                    // call, made twice here.
                    String oaid = TextUtils.isEmpty(service.getOaid()) ? "" : service.getOaid();
                    isSupport = service.isSupported();
                    if (listener != null) {
                        listener.onResult(true, oaid, isSupport);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a remote call throwing, reports false, an empty OAID and no
                // support.
                if (listener != null) {
                    listener.onResult(false, "", false);
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (service != null) {
            service = null;
        }
    }

    public interface IdListener {
        void onResult(boolean isSuccess, String oaid, boolean isSupport);
    }
}
