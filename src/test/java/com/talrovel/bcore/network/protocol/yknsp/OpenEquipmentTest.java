/*
 * Plays open equipment talking to the box on UDP port 7000 from an ephemeral loopback socket. It
 * checks how the box turns login 4000, data 4001, stop 4002 and logout 4003 datagrams into user
 * events on the display, each answered by an ack of the same type. It also checks that a login to
 * an equipment id the gym lacks leaves the user count and online events unchanged. Finally it
 * checks that the diagnostics calls send a test datagram and log the session manager's state.
 */
package com.talrovel.bcore.network.protocol.yknsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talrovel.bcore.Box;
import com.talrovel.bcore.cil.BoxCore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Open (Qz) equipment talking to the box over the Yknsp stand-in on UDP 7000. */
@RunWith(RobolectricTestRunner.class)
public class OpenEquipmentTest {

    /**
     * Tag 136 carries the equipment id and 132 its type; the tests vary these to reach a known or
     * an unknown equipment.
     */
    private static Map<Integer, Object> user(String epId, int epType) {
        Map<Integer, Object> t = new LinkedHashMap<>();
        t.put(114, "user-dan");
        t.put(106, "Dan");
        t.put(108, "http://127.0.0.1/dan.png");
        t.put(136, epId);
        t.put(132, epType);
        t.put(158, 1);
        t.put(110, "Chest press");
        t.put(116, "Chest press");
        return t;
    }

    @Test
    public void loginDataStopAndLogoutOverYknsp() throws Exception {
        Box.start();
        try (YknspPeer ep = new YknspPeer()) {
            ep.send(7000, 4000, true, 11, "qz-1", user("EP-PRESS-3", 6));
            Box.await("showUserOnline", c -> "Dan".equals(Box.user(c).getUsrName()));
            // receive is enough here, as the ack is the first datagram this socket gets.
            Map<String, Object> ack = ep.receive();
            assertEquals(4000, ack.get("type"));
            assertEquals(11L, ack.get("identify"));
            assertFalse((Boolean) ack.get("req"));

            for (int i = 1; i <= 2; i++) {
                Map<Integer, Object> data = user("EP-PRESS-3", 6);
                // Tags 118 and 128 get 6 and then 12; the refresh await below waits for the second
                // value, "12".
                data.put(118, 6 * i);
                data.put(128, 6 * i);
                ep.send(7000, 4001, true, 11 + i, "qz-1", data);
                assertEquals(4001, ep.receive().get("type"));
            }
            Box.await("showUserRefresh", c -> "12".equals(Box.user(c).getSportValue()));

            ep.send(7000, 4002, true, 20, "qz-1", user("EP-PRESS-3", 6));
            assertEquals(4002, ep.receive().get("type"));

            ep.send(7000, 4003, true, 21, "qz-1", user("EP-PRESS-3", 6));
            assertEquals(4003, ep.receive().get("type"));
            Box.await("showUserOffline", c -> "Dan".equals(Box.user(c).getUsrName()));
        }
    }

    @Test
    public void loginToEquipmentTheGymDoesNotHaveChangesNothing() throws Exception {
        Box.start();
        int users = BoxCore.getInstance().getUsersNums();
        int online = Box.count("showUserOnline");
        try (YknspPeer ep = new YknspPeer()) {
            ep.send(7000, 4000, true, 30, "qz-2", user("EP-NONE", 0));
            assertFalse((Boolean) ep.receive().get("req"));
        }
        // No event is expected, so there is nothing to await; the sleep gives the box time to act
        // before the counts are compared.
        Thread.sleep(500);
        assertEquals(users, BoxCore.getInstance().getUsersNums());
        assertEquals(online, Box.count("showUserOnline"));
    }

    @Test
    public void diagnosticsPrintTheStackAndReachAPeer() throws Exception {
        Box.start();
        String before = YknspStack.StatisticsPrint();
        BoxCore.getInstance().testYknsspSend();
        // Waits until the received counter in the statistics text grows past the value read before
        // the test send.
        Box.until(() -> received(YknspStack.StatisticsPrint()) > received(before), 3000);
        BoxCore.getInstance().printYknspStackStatus();
        // Cleared here so that only the lines logged by the two status prints below are counted.
        ShadowLog.clear();
        BoxCore.getInstance().printSmStatus();
        BoxCore.getInstance().printFilterStatus();
        // Expects one session-count line under SmCore from each of the two calls above, hence 2.
        assertEquals(2, ShadowLog.getLogsForTag("SmCore").stream().filter(l -> l.msg.contains("SM===========================session nums")).count());
    }

    /**
     * Takes the number between "received " and the following comma out of the statistics text; for
     * example "... received 14, ..." gives 14.
     */
    private static int received(String statistics) {
        return Integer.parseInt(statistics.replaceAll(".*received (\\d+),.*", "$1"));
    }
}
