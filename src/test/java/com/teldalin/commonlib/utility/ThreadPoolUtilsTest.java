/*
 * Checks that ThreadPoolUtils runs a second task while the first is still blocked: the first waits
 * on a latch only the second counts down, so running them one at a time would stall past the
 * 5-second assert.
 */
package com.teldalin.commonlib.utility;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtilsTest {

    @Test
    public void aLongTaskDoesNotHoldUpTheNext() throws Exception {
        CountDownLatch second = new CountDownLatch(1);
        ThreadPoolUtils.getInstance().executor(() -> {
            try {
                second.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        ThreadPoolUtils.getInstance().executor(second::countDown);
        assertTrue(second.await(5, TimeUnit.SECONDS));
    }
}
