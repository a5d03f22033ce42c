/*
 * Holds the app's custom permission name for JPush messages as a constant.
 */
package com.teldalin.apkmanager;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.teldalin.apkmanager.permission.JPUSH_MESSAGE";
  }
}
