/*
 * Shape of a notification's extras JSON; linkUrl is the page opened.
 */
package com.teldalin.apkmanager.push;

public class PushBean {
    public String linkUrl;
}
