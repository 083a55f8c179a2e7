/*
 * Parses a bind report from a decrypted frame after the base constructor has run. It reads a
 * 6-byte bound target id stored in reverse, builds its string form and reads a battery byte. The
 * packet is marked valid only when the frame has at least 22 bytes. Shorter frames keep the zeroed
 * id array, a null id string and a battery of 0. YksspDnrBinder reuses this parse and then swaps
 * the ids.
 */
package com.talrovel.bcore.network.protocol.ykscp;

import com.talrovel.bcore.utils.ByteUtils;

/**
 * Bind report, >=22Byte
 * bound target id(6byte, stored reversed)
 * battery(1byte)
 */
public class YksspDbdBinder extends YksspPacket{

    public final int YKSSP_PACKET_MIN_LEN = 22;

    protected String mBindDstId = null;
    protected byte[] mBindDstIdByte = new byte[6];

    private int mBattery = 0;

    YksspDbdBinder(long startTime, byte[] decryptFrame) {
        super(startTime, decryptFrame);

        mEventType = SSP_EVENT_BD_BINDER;

        // Offsets count from mBodyInx - 5. For example, a body index of 5 puts the id at bytes
        // 13..18 and the battery at 19.
        int precessor = mBodyInx - 5;
        if (decryptFrame.length >= YKSSP_PACKET_MIN_LEN) {
            mIfValide = true;
            // Reversed, so frame byte precessor + 18 becomes the first id byte.
            mBindDstIdByte[0] = decryptFrame[precessor + 18];
            mBindDstIdByte[1] = decryptFrame[precessor + 17];
            mBindDstIdByte[2] = decryptFrame[precessor + 16];
            mBindDstIdByte[3] = decryptFrame[precessor + 15];
            mBindDstIdByte[4] = decryptFrame[precessor + 14];
            mBindDstIdByte[5] = decryptFrame[precessor + 13];
            mBindDstId = ByteUtils.hexString(ByteUtils.toHexString(mBindDstIdByte));
            // Read without masking, so a battery byte of 0xC8 gives -56.
            mBattery = decryptFrame[precessor + 19];
        }
    }

    /**
     * Stamps the packet with the current time instead of a parser start time.
     */
    YksspDbdBinder(byte[] decryptFrame){
        this(System.currentTimeMillis(), decryptFrame);
    }

    public byte[] getBindDstIdByte() {
        return mBindDstIdByte;
    }

    public String getBindDstId() {
        return mBindDstId;
    }

    public int getBattery() {
        return mBattery;
    }

}
