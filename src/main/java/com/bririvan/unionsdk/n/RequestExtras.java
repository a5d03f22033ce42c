/*
 * Declares an empty public class with no fields or methods.
 */
package com.bririvan.unionsdk.n;

public class RequestExtras {
}
