/*
 * Checks JsonFormatUtils.formatJson: valid JSON is split into lines indented four spaces per
 * nesting level, unparsable text comes back unchanged as one line, and an empty string gives an
 * empty list.
 */
package com.teldalin.commonlib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JsonFormatUtilsTest {

    @Test
    public void jsonIsIndentedLineByLineAndOtherTextKept() {
        assertEquals(Arrays.asList("{", "    \"code\": 0,", "    \"data\": [", "        1", "    ]", "}"),
                JsonFormatUtils.formatJson("{\"code\":0,\"data\":[1]}"));
        assertEquals(Collections.singletonList("{broken"), JsonFormatUtils.formatJson("{broken"));
        assertTrue(JsonFormatUtils.formatJson("").isEmpty());
    }
}
