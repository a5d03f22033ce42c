package com.dm.sdk.device;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.service.DeviceIdServiceConnection;

public class OaidCallback implements DeviceIdServiceConnection.ConnectionListener {
    public final OaidHelper owner;

    public OaidCallback(OaidHelper owner) {
        this.owner = owner;
    }

    /**
     * On success, the new id is saved and the channel is set from it. The service is unbound only
     * when a connection exists and bindService returned true.
     */
    @Override
    public void onResult(boolean success, String id, boolean limitTrackingEnabled) {
        if (success) {
            OaidHelper.setOaid(owner, id);
            AdConfig.getInstance().setChannel(OaidHelper.getOaid(owner) == null ? "" : OaidHelper.getOaid(owner).toString());
        }
        if (OaidHelper.getConnection(owner) == null) {
            return;
        }
        if (!OaidHelper.isServiceBound(owner)) {
            return;
        }
        OaidHelper.getContext(owner).unbindService(OaidHelper.getConnection(owner));
    }
}
