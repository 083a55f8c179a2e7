/*
 * Session event that carries an optional raw byte array on top of PacketMessage; data stays null
 * until setData stores a reference to it.
 */
package com.talrovel.bcore.message;

/**字节数组，二级消息*/
public class ByteArrayMessage extends PacketMessage {
    private byte[] data = null;

    public ByteArrayMessage(String sessionId, int eventId, boolean broadcast) {
        super(sessionId, eventId, broadcast);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
