/*
 * Holds the route path string for the web page screen.
 */
package com.teldalin.commonlib.web;

public class RouterConfig {
    /**
     * Web网页页面
     */
    public static final String WEB_ROUTER = "/web/webactivity";
}
