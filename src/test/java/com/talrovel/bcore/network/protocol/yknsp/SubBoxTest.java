package com.talrovel.bcore.network.protocol.yknsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrovel.bcore.Box;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * This box is the sub box 112233445566 (wlan0 10.77.0.2); the test plays the master box at
 * 127.0.0.2 with real Yknsp datagrams of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubBoxTest {
    /**
     * Loopback address the master is played at; it is both the peer's bind address and the ip
     * registered with the backend.
     */
    private static final String MASTER = "127.0.0.2";

    /**
     * A user as the master sends it: name, id, equipment, the action in tag 116, and the values 42
     * and 96 that come back as sport value and heart rate.
     */
    private static Map<Integer, Object> ann(String action) {
        Map<Integer, Object> t = new LinkedHashMap<>();
        t.put(106, "Ann");
        t.put(114, "user-ann");
        t.put(110, "Spin bike");
        t.put(116, action);
        t.put(118, "42");
        t.put(120, 96);
        return t;
    }

    @Test
    public void findsTheMasterKeepsAliveAndShowsItsUsers() throws Exception {
        Box.backend();
        // Registers the master's mac and ip with the backend before the box starts, so the box
        // finds the master at 127.0.0.2.
        new URL("http://127.0.0.1:" + Box.server.getPort() + "/reconnect/connectInfo?mac=AABBCCDDEEFF&ip=" + MASTER
                + "&wifi=gym&gymAddr=GYM-0001").openStream().close();
        // The peer is bound before the box starts, so the first keep-alive is not missed.
        try (YknspPeer master = new YknspPeer(MASTER)) {
            Box.start("112233445566");

            // the keep-alive 2001 with this box's address, acked by the master
            Map<String, Object> keepAlive = master.next(2001, 20000);
            master.ack(keepAlive);
            assertEquals("10.77.0.2", keepAlive.get("100"));
            assertEquals("112233445566", keepAlive.get("101"));
            // push 17: a sub box, with no TCP server, uploads its UDP statistics
            new java.io.File("/mnt/sdcard").mkdirs();
            Box.push("{\"type\":17,\"data\":{\"version\":8}}");
            Box.until(() -> !Box.server.received("boxLog/uploadAndroidLog").isEmpty(), 10000);
            // An empty tcpData list is what the upload holds for a box with no TCP server.
            assertTrue(Box.server.received("boxLog/uploadAndroidLog").get(0).get("file").contains("\"tcpData\":[]"));
            // display sync, as the monitor asks for it when the network is back: 2034 to the master
            com.talrovel.bcore.monitor.YkMonitor.getInstance().pushDispatchEvent();
            Map<String, Object> sync = master.next(2034, 10000);
            master.ack(sync);
            assertEquals("112233445566", sync.get("101"));

            // the master's users, shown on this box: online once however often it is sent
            master.send("10.77.0.2", 2021, true, 501, "", ann("Spinning"));
            // The same 2021 with the same identify is sent twice; the await below and the count of
            // one at the end check that the user went online only once.
            master.send("10.77.0.2", 2021, true, 501, "", ann("Spinning"));
            Box.await("showUserOnline", c -> "Ann".equals(Box.user(c).getUsrName()));
            master.send("10.77.0.2", 2028, true, 502, "", ann("Spinning"));
            assertEquals("42", Box.user(Box.await("showUserRefresh", c -> true)).getSportValue());
            master.send("10.77.0.2", 2029, true, 503, "", ann("Spinning"));
            assertEquals(96, Box.user(Box.await("showUserRefreshHeartRate", c -> true)).getHeartRateValue());
            master.send("10.77.0.2", 2022, true, 504, "", ann("Spinning"));
            master.send("10.77.0.2", 2026, true, 505, "", ann("Climb"));
            assertEquals("Climb", Box.user(Box.await("showUserSwitchAct", c -> true)).getCurActionName());
            master.send("10.77.0.2", 2027, true, 506, "", ann("Climb"));
            master.send("10.77.0.2", 2030, true, 507, "", ann("Climb"));
            master.send("10.77.0.2", 2035, true, 508, "", ann("Climb"));
            // A 2031 with no tags still leads to the group upload display.
            master.send("10.77.0.2", 2031, true, 509, "", new LinkedHashMap<>());
            for (String shown : new String[]{"showUserIcon", "showUserChangeWeight", "showUserResting", "showUserSync",
                    "showUserUploadSportComplete"}) {
                Box.await(shown, c -> true);
            }
            master.send("10.77.0.2", 2023, true, 510, "", ann("Climb"));
            Box.await("showUserOffline", c -> "Ann".equals(Box.user(c).getUsrName()));
            Map<Integer, Object> due = new LinkedHashMap<>();
            due.put(200, "class over");
            master.send("10.77.0.2", 2033, true, 511, "", due);
            // The reason text from tag 200 arrives as the second argument of the display call.
            Box.await("showUserAllOffline", c -> "class over".equals(c[1]));
            assertEquals(1, Box.count("showUserOnline"));

            // 30 s on, the next keep-alive; left unanswered, the master is looked up again
            int lookups = Box.server.received("reconnect/getBoxInfo").size();
            // This keep-alive is taken but not acked, so the box treats the master as lost.
            master.next(2001, 40000);
            // Allows up to 45 s for the box to give up on the master and ask the backend for box
            // info.
            Box.until(() -> Box.server.received("reconnect/getBoxInfo").size() > lookups, 45000);
            assertFalse(Box.server.received("reconnect/getBoxInfo").isEmpty());
        }
    }
}
