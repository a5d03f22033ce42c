/*
 * Loads a class by name, returning null and reporting error 30019 when it can't be found or
 * loaded.
 */
package com.bririvan.unionsdk.q;

import com.bririvan.unionsdk.p.SdkSettings;

public final class ClassLoaderUtil {

    public static Class<?> loadClass(String clsName) {

        Class<?> cls = null;
        try {
            cls = Class.forName(clsName);
        } catch (Exception e) {
            Logger.reportError(String.format("check class is exist failed，info:%s ", e.toString()),
                    30019, SdkSettings.getInstance().getStartTime(), 4);
        }
        return cls;
    }
}
