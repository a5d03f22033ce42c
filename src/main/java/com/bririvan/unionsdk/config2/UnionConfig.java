/*
 * Holds SDK-wide static values: a default key string built from a fixed byte array, and a store
 * name.
 */
package com.bririvan.unionsdk.config2;

public final class UnionConfig {

    public static String getDefaultKey() {
        byte[] defaultKeyByte = new byte[]{80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82, 95, 75, 69, 89, 95};
        return new String(defaultKeyByte);
    }

    public static String storeName = "dm_union_ads";
}
