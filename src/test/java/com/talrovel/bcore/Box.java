package com.talrovel.bcore;

import static org.junit.Assert.fail;

import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;

import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/**
 * The host app's part in tests: the backend stand-in, a UiRendering that records every callback,
 * station frames sent to the box's ports, and waits that idle the main looper.
 */
public final class Box {
    public static final String MAC = "AABBCCDDEEFF";
    public static BackendServer server;
    /** Each UI callback as {name, arguments...}. */
    public static final List<Object[]> calls = new CopyOnWriteArrayList<>();
    public static final UiRendering ui = (UiRendering) Proxy.newProxyInstance(Box.class.getClassLoader(),
            new Class<?>[]{UiRendering.class}, (proxy, method, args) -> {
                List<Object> call = new ArrayList<>();
                call.add(method.getName());
                if (args != null) {
                    for (Object a : args) call.add(a);
                }
                calls.add(call.toArray());
                // Boolean-returning methods get true so the caller proceeds; every other method
                // gets null.
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });
    private static DatagramSocket station;
    /**
     * Serial shared by ykncp, which writes its low byte into the frame, and station, which writes
     * all 32 bits into the header and then advances it.
     */
    private static int sn = 1;

    private Box() {
    }

    /** Starts the backend stand-in and points the box at it; once per test JVM. */
    public static BackendServer backend() throws Exception {
        // Only the first call starts the server, on port 0 so a free port is chosen; both
        // properties are set before start goes on to call init.
        if (server == null) {
            server = new BackendServer("stubs/server/gym.json").start(0);
            System.setProperty("bcore.api.url", "http://127.0.0.1:" + server.getPort() + "/");
            System.setProperty("yknsp.test.ip", "127.0.0.1");
        }
        return server;
    }

    /** The box of this JVM, initialised once, configured by the stand-in. */
    public static void start() throws Exception {
        start(MAC);
    }

    public static void start(String mac) throws Exception {
        // A null context is taken to mean init has not run in this JVM; once it has, later calls
        // return at once and their mac is ignored.
        if (BoxCore.getInstance().getContext() == null) {
            backend();
            BoxCore.getInstance().init("1.0", RuntimeEnvironment.getApplication(), ui, "board-1", mac, false);
            // Blocks until the UI is told initialisation finished, whatever its arguments.
            await("showInitComplete", c -> true);
        }
    }

    public static Object[] await(String name, Predicate<Object[]> match) throws InterruptedException {
        return await(name, match, 20000);
    }

    public static Object[] await(String name, Predicate<Object[]> match, long timeoutMs) throws InterruptedException {
        // Polls every 50 ms: idle the looper, then scan every recorded call from the oldest and
        // return the first with this name that passes the predicate, so calls recorded before the
        // wait began also match.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (Object[] c : calls) {
                if (c[0].equals(name) && match.test(c)) return c;
            }
            Thread.sleep(50);
        }
        // fail throws AssertionError, so the return below it is never reached.
        fail("no " + name + " within " + timeoutMs + " ms");
        return null;
    }

    public static void until(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // Unlike await, the condition is tested before any idling, and the deadline only after a
        // failed test, so a condition already true returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met within " + timeoutMs + " ms");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    public static int count(String name) {
        int n = 0;
        for (Object[] c : calls) {
            if (c[0].equals(name)) n++;
        }
        return n;
    }

    public static byte[] hex(String s) {
        // Spaces are stripped first so grouped strings such as "0106 3412" parse; e.g. "0A1E"
        // gives {0x0A, 0x1E}, and an odd last digit is dropped by the halving.
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        // The cast keeps the low 8 bits, so "FF" becomes -1.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** A YKNCP frame carrying one YKSSP packet, as a station relays it. */
    public static byte[] ykncp(byte[] ykssp, int stationId) {
        // The advertising block is a length byte (packet length plus one for the 0xFF byte), the
        // 0xFF byte, then the packet; a 20-byte packet gives 22 bytes starting 0x15 0xFF.
        byte[] adv = new byte[ykssp.length + 2];
        adv[0] = (byte) (ykssp.length + 1);
        adv[1] = (byte) 0xFF;
        System.arraycopy(ykssp, 0, adv, 2, ykssp.length);
        // 26 header bytes, the advertising block, then one checksum byte at the end.
        byte[] f = new byte[26 + adv.length + 1];
        f[0] = (byte) 0x88;
        // The length excludes the first two bytes: a 20-byte packet makes f 49 bytes long and f[1]
        // 47.
        f[1] = (byte) (f.length - 2);
        f[2] = 1;
        f[3] = 1;
        f[4] = (byte) sn;
        // Only the low byte of the current seconds goes in; bytes 5-7 and 9-11 stay zero.
        f[8] = (byte) (System.currentTimeMillis() / 1000);
        for (int i = 0; i < 6; i++) {
            // Bytes 12-17 are the station id then 0x11 to 0x15; bytes 18-23 copy packet bytes
            // 9-14, so the packet must be at least 15 bytes long.
            f[12 + i] = (byte) (i == 0 ? stationId : 0x10 + i);
            f[18 + i] = ykssp[9 + i];
        }
        f[24] = (byte) -60;
        f[25] = (byte) adv.length;
        System.arraycopy(adv, 0, f, 26, adv.length);
        int sum = 0;
        // The checksum is the sum of all bytes but the last, as signed values, with only its low 8
        // bits kept.
        for (int i = 0; i < f.length - 1; i++) sum += f[i];
        f[f.length - 1] = (byte) sum;
        return f;
    }

    /** Sends a YKSSP packet to the box's UDP port from a station, and returns the reply. */
    public static byte[] station(int port, int stationId, String ykssp) throws Exception {
        // One socket, created on first use with a 3 s receive timeout, serves every call, so a
        // missing reply throws SocketTimeoutException instead of hanging the test.
        if (station == null) {
            station = new DatagramSocket();
            station.setSoTimeout(3000);
        }
        byte[] frame = ykncp(hex(ykssp), stationId);
        // Header layout: byte 0 checksum, byte 1 fixed at 1, bytes 4-7 the serial big-endian, byte
        // 8 the station id, bytes 9-13 filled with 0x39 to 0x3D; the frame starts at byte 14.
        byte[] d = new byte[14 + frame.length];
        d[1] = 1;
        // The frame was built from this same sn value, so header and frame carry one serial before
        // it advances.
        int s = sn++;
        d[4] = (byte) (s >> 24);
        d[5] = (byte) (s >> 16);
        d[6] = (byte) (s >> 8);
        d[7] = (byte) s;
        d[8] = (byte) stationId;
        for (int i = 9; i < 14; i++) d[i] = (byte) (0x30 + i);
        int sum = 0;
        // Bytes 1-13 only, since byte 0 is the checksum slot itself.
        for (int i = 1; i < 14; i++) sum += d[i];
        d[0] = (byte) sum;
        System.arraycopy(frame, 0, d, 14, frame.length);
        station.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), port));
        // The reply lands in a 2048-byte buffer and is trimmed to the length actually received.
        DatagramPacket reply = new DatagramPacket(new byte[2048], 2048);
        station.receive(reply);
        byte[] r = new byte[reply.getLength()];
        System.arraycopy(reply.getData(), 0, r, 0, r.length);
        return r;
    }

    /** A push as the push service delivers it: the broadcast to the context given to init. */
    public static void push(String json) {
        // Broadcast to the context BoxCore holds, so start must have run first; the intent carries
        // the JSON under the push SDK's message extra.
        BoxCore.getInstance().getContext().sendBroadcast(new android.content.Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", json));
        // Idling runs the receiver queued on the main looper before push returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Assumes the callback's first argument is a UserProfile, as for the user callbacks the tests
     * await.
     */
    public static com.talrovel.bcore.cil.UserProfile user(Object[] call) {
        return (com.talrovel.bcore.cil.UserProfile) call[1];
    }

    /** YKSSP of the counter on the seated row (magic stick C0FFEE01): its serial and count. */
    public static String counter(int serial, int count) {
        return counter(serial, count, "01EEFFC00000");
    }

    /** The same on another magic stick, given by its id reversed. */
    public static String counter(int serial, int count, String stick) {
        // Serial and count each fill two hex digits, so both must stay within 0-255 to keep the
        // packet's layout.
        return String.format("0106 3412 %02X00 FF01 01 %s C003 %02X00 1410 0005 2000", serial, stick, count);
    }

    /** YKSSP of a band: type 0x79, the id reversed, advType, serial, body. */
    public static String band(String idReversed, int advType, int serial, String body) {
        // The serial is written low byte first: serial 2 with advType 0 gives 0179 3412 0200 FF 00
        // 01, then the id and body.
        return String.format("0179%s%02X%02XFF%02X01%s%s", "3412", serial & 0xFF, (serial >> 8) & 0xFF, advType, idReversed, body);
    }
}
