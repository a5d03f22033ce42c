/*
 * On service connection, reads the OAID and limit-tracking flag from the bound identifier service
 * and passes them to the listener. It does this only when RomType.getRomType() matches the one
 * vendor it checks; on any other ROM it returns without calling the listener. An exception from
 * the binder calls yields onResult(false, "", false) instead.
 */
package com.dm.sdk.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.dm.sdk.identifier.IdentifierService;
import com.dm.sdk.util.RomType;

public final class DeviceIdServiceConnection implements ServiceConnection {

    public IdentifierService service;
    public ConnectionListener listener;

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (!RomType.Vendor.EMUI.name().equals(RomType.getRomType().name())) {
            return;
        }

        try {
            this.service = IdentifierService.Stub.asInterface(service);
            if (this.service != null) {
                // getOaid is called twice here; a null or empty id becomes "".
                String id = TextUtils.isEmpty(this.service.getOaid()) ? "" : this.service.getOaid();
                boolean isLimit = this.service.isLimitTrack();
                // Without a listener the result is read and then dropped.
                if (this.listener != null) {
                    listener.onResult(true, id, isLimit);
                }
            }
        } catch (Exception e) {
            if (this.listener != null) {
                listener.onResult(false, "", false);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only clears the stored reference; the listener is not told.
        if (null != service) {
            service = null;
        }
    }

    public interface ConnectionListener {
        void onResult(boolean supported, String id, boolean isLimit);
    }

}
