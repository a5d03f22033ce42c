package com.bririvan.unionsdk.p;

/**
 * Marker interface implemented by SdkSettings.
 */
public interface SettingsHolder {
}
