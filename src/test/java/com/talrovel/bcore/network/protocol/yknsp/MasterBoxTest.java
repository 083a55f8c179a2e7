package com.talrovel.bcore.network.protocol.yknsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.talrovel.bcore.Box;
import com.talrovel.bcore.cil.BoxCore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * This box is the master AABBCCDDEEFF (wlan0 10.77.0.2); the test plays the sub box 112233445566 at
 * 127.0.0.2 with real Yknsp datagrams of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterBoxTest {

    /**
     * Waits up to 10 s for the next datagram of the type, acking requests of other types on the
     * way, then acks this one so the box does not resend it.
     */
    private static Map<String, Object> next(YknspPeer sub, int type) throws Exception {
        Map<String, Object> m = sub.next(type, 10000);
        sub.ack(m);
        return m;
    }

    @Test
    public void reportsItsIpStoresTheSubBoxAndSendsItsUsersThere() throws Exception {
        Box.start();
        // The box reports its IP on start, and the assertion below needs the first report to have
        // arrived.
        Box.until(() -> !Box.server.received("reconnect/connectInfo").isEmpty(), 5000);
        assertEquals("10.77.0.2", Box.server.received("reconnect/connectInfo").get(0).get("ip"));

        try (YknspPeer sub = new YknspPeer("127.0.0.2")) {
            Map<Integer, Object> keepAlive = new LinkedHashMap<>();
            keepAlive.put(100, "127.0.0.2");
            keepAlive.put(101, "112233445566");
            // A keep-alive 2001 with identify 77, where tag 100 carries the sub box's address and
            // 101 its id; this registers the sub box with the master.
            sub.send("10.77.0.2", 2001, true, 77, "", keepAlive);
            Map<String, Object> ack = next(sub, 2001);
            // The master's reply has no ack flag and echoes identify 77, which receive returns as
            // a long, hence 77L.
            assertFalse((Boolean) ack.get("req"));
            assertEquals(77L, ack.get("identify"));

            // a band binds on this box to the spin bike of the sub box: shown there
            Box.station(40001, 1, Box.band("E5D4C3B2A100", 0, 2, "02EEFFC000005A"));
            Map<String, Object> ann = next(sub, 2021);
            assertEquals("Spin bike", ann.get("110"));
            assertEquals("Ann", next(sub, 2022).get("106"));
            // The user is only forwarded to the sub box and is not counted among this box's own
            // users.
            assertEquals(0, BoxCore.getInstance().getUsersNums());

            // the sub box asks for display sync: acked, and its users sent to it
            Map<Integer, Object> sync = new LinkedHashMap<>();
            sync.put(101, "112233445566");
            sub.send("10.77.0.2", 2034, true, 78, "", sync);
            assertEquals("Ann", next(sub, 2035).get("106"));

            // Cyd takes the bike over: her 2021 has a session id of its own, so the sub box shows it too; its resend keeps it
            Box.station(40001, 1, Box.band("E5D4C3B2C100", 0, 2, "02EEFFC000005A"));
            // This one is not acked, so the box sends the same 2021 again; only that resend is
            // acked.
            Map<String, Object> cyd = sub.next(2021, 10000);
            Map<String, Object> resend = sub.next(2021, 5000);
            sub.ack(resend);
            assertNotEquals(ann.get("session"), cyd.get("session"));
            assertEquals(cyd.get("session"), resend.get("session"));
            assertEquals(cyd.get("identify"), resend.get("identify"));

            // a group uploaded on this box (Bob rests on the seated row): the sub box is told too
            Box.station(40001, 1, Box.band("E5D4C3B2B100", 0, 2, "01EEFFC000005A"));
            Box.await("showUserIcon", c -> "Bob".equals(Box.user(c).getUsrName()));
            for (int i = 1; i <= 3; i++) {
                Box.station(40001, 1, Box.counter(i, 4 + i));
            }
            // A group upload takes longer to reach the sub box, hence the 30 s wait.
            sub.ack(sub.next(2031, 30000));

            // Taking every user offline on the master reaches the sub box as a 2033.
            BoxCore.getInstance().notifyAllUserOffline();
            next(sub, 2033);
        }
    }
}
