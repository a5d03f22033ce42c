/*
 * Declares an empty public class with no fields or methods.
 */
package com.bririvan.unionsdk.factory;

public class ExchangeSwitchMap {

}
