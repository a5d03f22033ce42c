package com.bririvan.unionsdk.q;

import com.bririvan.unionsdk.util.RomUtil;

/**
 * The vendor ROM as RomUtil tells it.
 */
public final class RomDetector {

    public enum Rom {
        EMUI,
        OTHER
    }

    public static Rom detect() {
        return Rom.valueOf(RomUtil.getRomType().name());
    }
}
