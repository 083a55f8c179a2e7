/*
 * One long run of the monitor. A push binds user Cyd, the first status code upload carries the
 * box's MAC, then a band is relayed on port 40005 every 3 s for up to 150 s until a diagnose
 * message carries a non-empty data array. By then Cyd, who sent nothing, must have gone offline,
 * and the statistics must name box number 4097.
 */
package com.talrovel.bcore.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talrovel.bcore.Box;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @Test
    public void statusCodesTwoMinuteStatisticsAndIdleUserOffline() throws Exception {
        Box.start();
        // a user who binds and then does nothing (5 s verified, 60 s connecting, then unbound)
        Box.push("{\"type\":1,\"data\":{\"deviceId\":\"C0FFEE03\",\"openId\":\"user-cyd\",\"nickname\":\"Cyd\","
                + "\"bindEquipmentId\":\"EP-PRESS-3\",\"gymAddr\":\"GYM-0001\"}}");
        Box.await("showUserOnline", c -> "Cyd".equals(Box.user(c).getUsrName()));

        // Waits for the first status code upload, which carries the MAC as boxmac.
        Box.until(() -> !Box.server.received("boxLog/uploadBoxStatusCode").isEmpty(), 5000);
        Map<String, String> code = Box.server.received("boxLog/uploadBoxStatusCode").get(0);
        assertEquals(Box.MAC, code.get("boxmac"));

        // a station keeps relaying a band until the statistics of the next two-minute round go up
        long end = System.currentTimeMillis() + 150000;
        String statistics = null;
        // Stops at the first diagnose message whose data array is non-empty, or after 150 s; every
        // pass uses a new band serial.
        for (int serial = 1; statistics == null && System.currentTimeMillis() < end; serial++) {
            Box.station(40005, 5, Box.band("E5D4C3B2A600", 4, serial, "0A1E050158"));
            Thread.sleep(3000);
            for (Map<String, String> r : Box.server.received("diagnose/produce/produceDiagnoseMsg")) {
                if (r.get("msg").contains("\"data\":[{")) statistics = r.get("msg");
            }
        }
        assertNotNull(statistics);
        // Only 1 s is allowed because the offline callback should already be recorded, and await
        // matches earlier calls too.
        Box.await("showUserOffline", c -> "Cyd".equals(Box.user(c).getUsrName()), 1000);
        assertTrue(statistics, statistics.contains("\"boxNum\":\"4097\""));
    }
}
