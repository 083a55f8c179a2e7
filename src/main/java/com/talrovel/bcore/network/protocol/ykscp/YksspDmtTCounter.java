/*
 * Parses a count report holding one 32-bit little-endian count at mBodyInx - 5 + 15. It is read
 * only from frames of at least 25 bytes and carries its own event type.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 * Count report, >=25Byte, little endian
 * count_value(4Byte)
 */
public class YksspDmtTCounter extends YksspMtpt{

    public final int YKSSP_PACKET_MIN_LEN = 25;

    private int mCountValue = 0;

    public YksspDmtTCounter(long startTime, byte[] decryptFrame) {
        super(startTime, decryptFrame);

        mEventType = SSP_EVENT_MT_THIN_COUNTER;

        int precessor = mBodyInx - 5;
        if (decryptFrame.length >= YKSSP_PACKET_MIN_LEN) {
            mIfValide = true;
            // Stored as an int, so counts of 2^31 or more read as negative.
            mCountValue = (decryptFrame[precessor + 15] & 0xFF) | ((decryptFrame[precessor + 16] & 0xFF) << 8) | ((decryptFrame[precessor + 17] & 0xFF) << 16) | ((decryptFrame[precessor + 18] & 0xFF) << 24);
        }
    }

    public YksspDmtTCounter(byte[] decryptFrame){
        this(System.currentTimeMillis(), decryptFrame);
    }

    public int getCountValue() {
        return mCountValue;
    }
}
