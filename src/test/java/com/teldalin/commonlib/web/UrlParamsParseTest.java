/*
 * Checks that UrlParamsParse.parseUrl turns a URL's query into a name-to-value map and returns
 * null when the URL has no query.
 */
package com.teldalin.commonlib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class UrlParamsParseTest {

    @Test
    public void queryBecomesAMapAndAUrlWithoutOneGivesNull() {
        Map<String, String> expected = new HashMap<>();
        expected.put("method", "share");
        expected.put("callback", "onShared");
        // The empty= pair has no value, and the expected map leaves it out.
        assertEquals(expected, UrlParamsParse.parseUrl("js://webview?method=share&empty=&callback=onShared"));
        assertNull(UrlParamsParse.parseUrl("js://webview"));
    }
}
