/*
 * Runs frames from stations through the shared box in method-name order, so later methods build on
 * earlier ones. Ann binds to the seated row, her counter, heart-rate and battery frames follow, a
 * pause turns into rest and a group upload, and unknown equipment and unverified bands leave no
 * user. Stations connect and drop, a team-work command rides on replies, TCP frames reach the same
 * jobs, and two calorie cases give zero. Name order puts f0_ before f_ and i_ before j_.
 */
package com.talrovel.bcore.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talrovel.bcore.Box;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UserProfile;
import com.talrovel.bcore.utils.TransportStaticsUtils;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** Frames from stations on 127.0.0.1 to a master box configured by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StationJobsTest {
    private static final String ANN = "E5D4C3B2A100";
    /**
     * Set in c_ and read in j_, which waits until 28.5 s after it.
     */
    private static long firstHeartRate;

    private static UserProfile user(Object[] call) {
        return (UserProfile) call[1];
    }

    @Test
    public void a_bandBindShowsUserAndIcon() throws Exception {
        Box.start();
        // Band bind with advType 0; the body starts with the seated row's stick id reversed.
        Box.station(40001, 1, Box.band(ANN, 0, 2, "01EEFFC000005A"));
        assertEquals("Seated row", user(Box.await("showUserOnline", c -> true)).getBindEpName());
        UserProfile icon = user(Box.await("showUserIcon", c -> true));
        assertEquals("Ann", icon.getUsrName());
        assertEquals("http://127.0.0.1/ann.png", icon.getUsrIconUrl());
        // Exactly one user, so this must be the first bind in the JVM.
        assertEquals(1, BoxCore.getInstance().getUsersNums());
    }

    @Test
    public void b_counterFramesRefreshTheUserAndUploadRecords() throws Exception {
        Box.station(40001, 1, Box.counter(1, 7));
        Box.station(40001, 1, Box.counter(2, 9));
        // Raw counts 7, 9 and 10 on serials 1 to 3, yet the awaited refresh shows a sport value of
        // "3", so the shown value is not the raw count.
        Box.station(40001, 1, Box.counter(3, 10));
        Box.until(() -> Box.count("showUserRefresh") >= 2, 10000);
        UserProfile u = user(Box.await("showUserRefresh", c -> "3".equals(user(c).getSportValue())));
        assertTrue(u.getKcal() > 0);
        // At least two single records, the first carrying Ann's open id.
        Box.until(() -> Box.server.received("trainingRecord/single").size() >= 2, 5000);
        assertEquals("user-ann", Box.server.received("trainingRecord/single").get(0).get("openId"));
    }

    @Test
    public void c_heartRateFramesShowTheBpm() throws Exception {
        // Taken just before the first heart-rate frame; j_ counts its 28 s from here.
        firstHeartRate = System.currentTimeMillis();
        Box.station(40001, 1, Box.band(ANN, 4, 3, "0A1E050158"));
        Box.station(40001, 1, Box.band(ANN, 4, 4, "0A1E060158"));
        Box.await("showUserRefreshHeartRate", c -> user(c).getHeartRateValue() == 88);
    }

    @Test
    public void d_statusFrameUploadsTheBattery() throws Exception {
        Box.station(40001, 1, "0106 3412 0400 FF02 01 01EEFFC00000 0000 57 000000");
        Box.until(() -> !Box.server.received("club/updateBatteryInfo").isEmpty(), 5000);
        assertEquals("87", Box.server.received("club/updateBatteryInfo").get(0).get("battery"));
    }

    @Test
    public void e_noDataMeansRestThenGroupUploadThenNewGroup() throws Exception {
        // No frames are sent, and up to 25 s is allowed for the rest callback.
        Box.await("showUserResting", c -> true, 25000);
        Box.until(() -> !Box.server.received("trainingRecord/group").isEmpty(), 5000);
        Box.await("showUserUploadSportComplete", c -> true);
        // Counts 11 and 12 after the group upload start a new group: the refresh shows group count
        // "2" and a sport value other than the earlier 3.
        Box.station(40001, 1, Box.counter(4, 11));
        Box.station(40001, 1, Box.counter(5, 12));
        Object[] refresh = Box.await("showUserRefresh", c -> "2".equals(user(c).getGroupCounts()));
        assertNotEquals("3", user(refresh).getSportValue());
    }

    @Test
    public void f0_bindToEquipmentTheGymDoesNotHaveMakesNoUser() throws Exception {
        int online = Box.count("showUserOnline");
        Box.station(40002, 2, Box.band("E5D4C3B2A500", 0, 2, "09EEFFC000005A"));
        // Stick 09EEFFC00000 is not among the gym's equipment; the only result is an uploaded
        // status code "121", and the online count stays the same.
        Box.until(() -> Box.server.received("boxLog/uploadBoxStatusCode").stream().anyMatch(r -> "121".equals(r.get("code"))), 5000);
        assertEquals(online, Box.count("showUserOnline"));
    }

    @Test
    public void f_unverifiedUserGoesOffline() throws Exception {
        int before = BoxCore.getInstance().getUsersNums();
        Box.station(40002, 2, Box.band("E5D4C3B2A900", 0, 2, "03EEFFC000005A"));
        // Band E5D4C3B2A900 reversed is 00A9B2C3D4E5, shown as A9B2C3D4E5 with the zero byte
        // dropped; 20 s allows for verification to lapse.
        Box.await("showUserOffline", c -> "A9B2C3D4E5".equals(user(c).getUsrBandId()), 20000);
        // The count returns to its earlier value, so the unverified band left no user.
        assertEquals(before, BoxCore.getInstance().getUsersNums());
    }

    @Test
    public void g_stationsComeAndGo() throws Exception {
        // Cleared so only this station's connect and drop can match.
        Box.calls.clear();
        // Station id 9 on port 40003 appears as a new node; no further frames follow, so the drop
        // callback must come within 20 s.
        Box.station(40003, 9, Box.band("E5D4C3B2A800", 4, 1, "0A1E050158"));
        Box.await("showNodeConnectChange", c -> c[2].equals(true));
        assertTrue(BoxCore.getInstance().getNodeNums() >= 1);
        assertTrue(BoxCore.getInstance().getConnectedNodesMap() != null);
        Box.await("showNodeConnectChange", c -> c[2].equals(false), 20000);
    }

    @Test
    public void h_teamWorkCommandRidesOnTheReplies() throws Exception {
        // Reply length with no command pending, the baseline for the next reply.
        int plain = Box.station(40004, 3, Box.band("E5D4C3B2A700", 4, 1, "0A1E050158")).length;
        // Queues a team-work command; the next reply to station 3 is longer and carries 5 at
        // offset 44, 30 bytes into the frame after the 14-byte header.
        BoxCore.getInstance().sendTmCmd("258", 5);
        byte[] reply = Box.station(40004, 3, Box.band("E5D4C3B2A700", 4, 2, "0A1E050158"));
        assertTrue(reply.length > plain);
        assertEquals(5, reply[14 + 30]);
    }

    @Test
    public void j_heartRateGroupIsUploadedAfter28s() throws Exception {
        // Sleeps out the rest of 28.5 s since c_'s first heart-rate frame; a negative remainder
        // becomes 0.
        Thread.sleep(Math.max(0, firstHeartRate + 28500 - System.currentTimeMillis()));
        Box.station(40001, 1, Box.band(ANN, 4, 5, "0A1E070158"));
        // The heart-rate group goes out as a produceMsg whose msg has a heart_rate starting 88.
        Box.until(() -> !Box.server.received("rocketmq/producer/produceMsg").isEmpty(), 5000);
        String msg = Box.server.received("rocketmq/producer/produceMsg").get(0).get("msg");
        assertTrue(msg, msg.contains("\"heart_rate\":\"88"));
    }

    @Test
    public void i_framesOverTcpReachTheSameJobs() throws Exception {
        // Port 50001 is the box's TCP listener; the bare YKNCP frame is written with no UDP
        // header.
        try (java.net.Socket tcp = new java.net.Socket("127.0.0.1", 50001)) {
            tcp.getOutputStream().write(Box.ykncp(Box.hex(Box.band("E5D4C3B2B100", 0, 2, "03EEFFC000005A")), 4));
            tcp.getOutputStream().flush();
            Box.await("showUserIcon", c -> "Bob".equals(user(c).getUsrName()));
            // Exactly one TCP client: this open socket.
            assertEquals(1, BoxCore.getInstance().getTcpServer().getServers().get(0).getClients().size());
            // The statistics of every UDP station and TCP connection form valid JSON.
            org.json.JSONObject statics = new org.json.JSONObject(TransportStaticsUtils.getNetStatics());
            org.json.JSONArray udp = statics.getJSONArray("UdpData");
            // At least three UDP stations, from the ports and station ids of earlier methods.
            assertTrue(udp.length() >= 3);
            for (int i = 0; i < udp.length(); i++) {
                assertTrue(udp.get(i) instanceof org.json.JSONObject);
            }
            assertEquals(1, statics.getJSONArray("tcpData").length());
        }
    }

    @Test
    public void k_counterFramesWithFewRepetitionsTakeNoCalories() throws Exception {
        // Bob is on the chest press, whose action counts calories by formula A.
        Box.calls.clear();
        // Stick 03EEFFC00000 is Bob's chest press, bound over TCP in i_; counts 7, 9, 9 show as
        // sport value "2" with zero kcal.
        Box.station(40001, 1, Box.counter(1, 7, "03EEFFC00000"));
        Box.station(40001, 1, Box.counter(2, 9, "03EEFFC00000"));
        Box.station(40001, 1, Box.counter(3, 9, "03EEFFC00000"));
        Box.until(() -> Box.count("showUserRefresh") >= 2, 10000);
        Object[] refresh = Box.await("showUserRefresh", c -> "Bob".equals(user(c).getUsrName()));
        assertEquals("2", user(refresh).getSportValue());
        assertEquals(0.0, user(refresh).getKcal(), 0.0);
    }

    @Test
    public void l_heartRateOfAHeavyWomanOnTheTreadmillTakesNoCalories() throws Exception {
        // At 250 kg and 100 bpm the women's formula is below zero.
        String dee = "E5D4C3B2D100";
        // Dee binds to stick 04EEFFC00000, the treadmill named in the comment above.
        Box.station(40001, 1, Box.band(dee, 0, 2, "04EEFFC000005A"));
        Box.await("showUserIcon", c -> "Dee".equals(user(c).getUsrName()));
        // Her frames differ from Ann's in the last body byte, which the awaited refresh shows as
        // 100 bpm; the 1 s gap separates the two readings.
        Box.station(40001, 1, Box.band(dee, 4, 3, "0A1E050164"));
        Thread.sleep(1000);
        Box.station(40001, 1, Box.band(dee, 4, 4, "0A1E060164"));
        Object[] refresh = Box.await("showUserRefreshHeartRate", c -> "Dee".equals(user(c).getUsrName()) && user(c).getHeartRateValue() == 100);
        Thread.sleep(500);
        assertEquals(0.0, user(refresh).getKcal(), 0.0);
    }
}
