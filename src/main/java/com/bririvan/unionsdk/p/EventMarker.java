package com.bririvan.unionsdk.p;

/**
 * Marker interface.
 */
public interface EventMarker {
}
