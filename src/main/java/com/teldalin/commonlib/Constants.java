/*
 * Declares an empty public class with no fields or methods.
 */
package com.teldalin.commonlib;

public class Constants {

}
