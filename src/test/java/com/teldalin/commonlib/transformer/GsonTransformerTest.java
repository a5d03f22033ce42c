/*
 * Checks that GsonTransformer turns UTF-8 JSON bytes into an instance of the given class, filling
 * package-private fields by name, and returns null instead of throwing when the bytes are not
 * valid JSON.
 */
package com.teldalin.commonlib.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class GsonTransformerTest {

    public static class Version {
        String name;
        int code;
    }

    @Test
    public void bytesBecomeTheObjectAndBadJsonGivesNull() {
        GsonTransformer transformer = new GsonTransformer();
        Version version = transformer.transform(Version.class, "{\"name\":\"1.2.7\",\"code\":27}".getBytes(StandardCharsets.UTF_8));
        assertEquals("1.2.7", version.name);
        assertEquals(27, version.code);
        assertNull(transformer.transform(Version.class, "{not json".getBytes(StandardCharsets.UTF_8)));
    }
}
