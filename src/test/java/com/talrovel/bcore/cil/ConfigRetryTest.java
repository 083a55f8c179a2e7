/*
 * Checks that startup survives one failed configuration request: the backend fails once, and
 * startup must still complete after a second request.
 */
package com.talrovel.bcore.cil;

import static org.junit.Assert.assertEquals;

import com.talrovel.bcore.Box;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigRetryTest {

    @Test
    public void failedConfigurationRequestIsRetried() throws Exception {
        Box.backend().failConfig = 1;
        Box.start();
        assertEquals(0, Box.await("showInitComplete", c -> true)[1]);
        // Two requests are expected: the one made to fail, then its retry.
        assertEquals(2, Box.server.received("gymInfo/getBoxInfo").size());
    }
}
