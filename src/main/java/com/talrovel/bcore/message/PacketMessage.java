/*
 * Session event that holds one YksspPacket, set after construction through setPacket; getPacket
 * returns null until then. ByteArrayMessage and its subtypes in this package build on it.
 */
package com.talrovel.bcore.message;

import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.session.SessionEvent;

/**
 * 携带YksspPacket数据包的消息
 */
public class PacketMessage extends SessionEvent {
    private YksspPacket   packet = null;

    public PacketMessage(String sessionId, int eventId, boolean broadcast) {
        super(sessionId, eventId, broadcast);
    }

    public YksspPacket getPacket() {
        return packet;
    }

    public void setPacket(YksspPacket packet) {
        this.packet = packet;
    }
}
