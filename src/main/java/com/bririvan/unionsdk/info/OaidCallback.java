package com.bririvan.unionsdk.info;

import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.o.OaidConnection;

/**
 * Receives the result from the EMUI ID service connection.
 */
public class OaidCallback  implements OaidConnection.IdListener {
    public final OaidManager owner;

    public OaidCallback(OaidManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean isSuccess, String oaid, boolean isSupport) {
        // The OAID is kept only on success; settings get "" for null, the owner keeps it as
        // is.
        if (isSuccess) {
            SdkSettings.getInstance().setToken(oaid == null ? "" : oaid);
            owner.oaid = oaid;
        }
        // Unbinds whenever bindService succeeded, whether or not an OAID was supported.
        if (owner.oaidService != null && owner.bound) {
            owner.context.unbindService(owner.oaidService);
        }
    }
}
