/*
 * Speaks the box's UDP protocol from a plain DatagramSocket, either on an ephemeral port for open
 * equipment or on port 7000 of a given address to play another box. Outgoing messages go through
 * sendTo, which writes the header and then the tag, type, length and value of each entry. Incoming
 * messages come back through receive, which parses them into a map keyed by field name and tag.
 * next filters that stream by type and ack answers a request. All calls share one socket, and next
 * leaves its timeout at 100 ms.
 */
package com.talrovel.bcore.network.protocol.yknsp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Another box or open equipment: plain datagrams in the Yknsp stand-in's wire format. */
public class YknspPeer implements AutoCloseable {
    public final DatagramSocket socket;

    public YknspPeer() throws IOException {
        socket = new DatagramSocket();
        // With no datagram for 5 s, receive throws SocketTimeoutException.
        socket.setSoTimeout(5000);
    }

    /** A box at ip:7000, beside this box's own socket on every address. */
    public YknspPeer(String ip) throws IOException {
        // Created unbound so that address reuse can be set before bind; set after binding it would
        // not let the port be shared.
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(ip, 7000));
        socket.setSoTimeout(5000);
    }

    public void send(String ip, int type, boolean reqAck, long identify, String session, Map<Integer, Object> tltv) throws IOException {
        // Always sends to port 7000, the box's port.
        sendTo(InetAddress.getByName(ip), 7000, type, reqAck, identify, session, tltv);
    }

    /** Answers a received request with the same type and identify and no ack flag, as a box does. */
    public void ack(Map<String, Object> request) throws IOException {
        // Replies to the sender's address and port, taken from the packet kept under "from", and
        // echoes type, identify and session with no tags.
        sendTo(((DatagramPacket) request.get("from")).getAddress(), ((DatagramPacket) request.get("from")).getPort(),
                (Integer) request.get("type"), false, (Long) request.get("identify"), (String) request.get("session"), new LinkedHashMap<>());
    }

    /** tltv values are String, Integer, Float or Double, keyed by tag. */
    public void send(int port, int type, boolean reqAck, long identify, String session, Map<Integer, Object> tltv) throws IOException {
        // Sends to loopback, for equipment talking to a box on this machine.
        sendTo(InetAddress.getLoopbackAddress(), port, type, reqAck, identify, session, tltv);
    }

    private void sendTo(InetAddress to, int port, int type, boolean reqAck, long identify, String session, Map<Integer, Object> tltv) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header: "YK", a byte 1, the ack flag byte, the type in 16 bits and identify cast to its
        // low 32 bits, then the session's length and bytes and the number of entries.
        out.writeBytes("YK");
        out.writeByte(1);
        out.writeByte(reqAck ? 1 : 0);
        out.writeShort(type);
        out.writeInt((int) identify);
        byte[] sid = session.getBytes(StandardCharsets.UTF_8);
        out.writeShort(sid.length);
        out.write(sid);
        out.writeShort(tltv.size());
        for (Map.Entry<Integer, Object> e : tltv.entrySet()) {
            Object v = e.getValue();
            // Any value that is not a String, Integer or Float is cast to Double, so another type
            // throws ClassCastException; numbers are written big-endian, ByteBuffer's default.
            byte[] value = v instanceof String ? ((String) v).getBytes(StandardCharsets.UTF_8)
                    : v instanceof Integer ? ByteBuffer.allocate(4).putInt((Integer) v).array()
                    : v instanceof Float ? ByteBuffer.allocate(4).putFloat((Float) v).array()
                    : ByteBuffer.allocate(8).putDouble((Double) v).array();
            out.writeShort(e.getKey());
            // Type codes are 1 string, 2 int, 4 float and 5 double, written between the tag and
            // the value's length.
            out.writeByte(v instanceof String ? 1 : v instanceof Integer ? 2 : v instanceof Float ? 4 : 5);
            out.writeShort(value.length);
            out.write(value);
        }
        byte[] d = bytes.toByteArray();
        socket.send(new DatagramPacket(d, d.length, to, port));
    }

    /** The next datagram: type, ack flag, identify and the string values by tag. */
    public Map<String, Object> receive() throws IOException {
        DatagramPacket p = new DatagramPacket(new byte[65536], 65536);
        socket.receive(p);
        ByteBuffer b = ByteBuffer.wrap(p.getData(), 0, p.getLength());
        // Skips "YK" and the version byte; the ack flag is the low bit of the next byte.
        b.position(3);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("req", (b.get() & 1) == 1);
        m.put("type", b.getShort() & 0xFFFF);
        // Masked to unsigned and kept as a Long, so identify 77 comes back as 77L.
        m.put("identify", b.getInt() & 0xFFFFFFFFL);
        byte[] sid = new byte[b.getShort()];
        b.get(sid);
        m.put("session", new String(sid, StandardCharsets.UTF_8));
        for (int n = b.getShort(); n > 0; n--) {
            int tag = b.getShort();
            int type = b.get();
            byte[] value = new byte[b.getShort() & 0xFFFF];
            b.get(value);
            // Only type 1 values are decoded to strings, and the rest stay raw byte arrays; tags
            // are keyed as decimal strings such as "106".
            m.put(Integer.toString(tag), type == 1 ? new String(value, StandardCharsets.UTF_8) : value);
        }
        // Kept so that ack can reply to the sender.
        m.put("from", p);
        return m;
    }

    /**
     * The next datagram of a type, acking the requests it passes over; the main looper runs while
     * it waits, as the box's replies from the cloud arrive there.
     */
    public Map<String, Object> next(int type, long timeoutMs) throws IOException {
        // A short timeout lets the loop idle the main looper between polls; the timeout stays at
        // 100 ms after return.
        socket.setSoTimeout(100);
        for (long end = System.currentTimeMillis() + timeoutMs; ; ) {
            Map<String, Object> m;
            try {
                m = receive();
            } catch (java.net.SocketTimeoutException e) {
                // Once past the deadline, for example 10 s for next(type, 10000), the last timeout
                // is rethrown.
                if (System.currentTimeMillis() > end) throw e;
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                continue;
            }
            // The map holds the type as an Integer, which equals the boxed int argument.
            if (m.get("type").equals(type)) return m;
            // Requests of other types are acked so the box stops resending them, while replies are
            // dropped.
            if ((Boolean) m.get("req")) ack(m);
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
