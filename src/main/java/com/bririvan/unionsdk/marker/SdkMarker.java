/*
 * Declares an empty public class with no fields or methods.
 */
package com.bririvan.unionsdk.marker;

public class SdkMarker {
}
