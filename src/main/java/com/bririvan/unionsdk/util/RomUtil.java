package com.bririvan.unionsdk.util;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the device runs; only EMUI (Huawei) is told apart.
 */
public final class RomUtil {

    public enum RomType {
        EMUI,
        OTHER
    }

    /**
     * EMUI when the system property ro.build.version.emui is set.
     */
    public static RomType getRomType() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String emui = (String) get.invoke(null, "ro.build.version.emui");
            return emui == null || emui.isEmpty() ? RomType.OTHER : RomType.EMUI;
        } catch (Exception e) {
            return RomType.OTHER;
        }
    }
}
