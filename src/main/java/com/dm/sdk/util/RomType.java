package com.dm.sdk.util;

import android.os.Build;

/**
 * The device's ROM; the OAID lookup uses Huawei's service on EMUI.
 */
public final class RomType {

    public enum Vendor {
        EMUI, OTHER
    }

    public static Vendor getRomType() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) ? Vendor.EMUI : Vendor.OTHER;
    }
}
