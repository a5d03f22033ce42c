// Stand-in for the Xiaomi (MiMo) ad SDK, which no package registry serves: one ad slot.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void loadAndShow(String positionId) throws Exception;

    void recycle() throws Exception;
}
