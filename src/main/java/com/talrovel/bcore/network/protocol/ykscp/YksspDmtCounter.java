/*
 * Parses a counter report from frames of at least 25 bytes. It reads a 16-bit count, an 8-bit
 * period, a 16-bit max force, an 8-bit max speed and a 16-bit max displacement. All are unsigned
 * little-endian, starting at mBodyInx - 5 + 15. Shorter frames leave every value 0 and the packet
 * invalid.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 * Counter report, >=25Byte, little endian
 * sillcount(2byte)
 * sillperoid(1byte)
 * sillForce(2byte)
 * sillSpeed(1byte)
 * sillHeigh(2byte)
 */
public class YksspDmtCounter extends YksspMtpt{

    public final int YKSSP_PACKET_MIN_LEN = 25;

    private int mCountValue = 0;
    private int mPeroidTime = 0;
    private int mMaxForceValue = 0;
    private int mMaxSpeedValue = 0;
    private int mMaxDisplacement = 0;

    public YksspDmtCounter(long startTime, byte[] decryptFrame) {
        super(startTime, decryptFrame);

        mEventType = SSP_EVENT_MT_COUNTER;

        int precessor = mBodyInx - 5;
        if (decryptFrame.length >= YKSSP_PACKET_MIN_LEN) {
            mIfValide = true;
            // The high byte is masked with 0xFF00 after shifting, which drops sign extension. For
            // example, bytes 0x34 and 0x92 give 0x9234 = 37428.
            mCountValue = ((decryptFrame[precessor + 15] & 0xFF) | (decryptFrame[precessor + 16] << 8) & 0xFF00);
            mPeroidTime = (decryptFrame[precessor + 17] & 0xFF);
            mMaxForceValue = ((decryptFrame[precessor + 18] & 0xFF) | (decryptFrame[precessor + 19] << 8) & 0xFF00);
            mMaxSpeedValue = (decryptFrame[precessor + 20] & 0xFF);
            mMaxDisplacement = ((decryptFrame[precessor + 21] & 0xFF) | (decryptFrame[precessor + 22] << 8) & 0xFF00);
        }
    }

    /**
     * Stamps the packet with the current time instead of a parser start time.
     */
    public YksspDmtCounter(byte[] decryptFrame){
        this(System.currentTimeMillis(), decryptFrame);
    }

    public int getCountValue() {
        return mCountValue;
    }

    public int getPeroidTime() {
        return mPeroidTime;
    }

    public int getMaxForceValue() {
        return mMaxForceValue;
    }

    public int getMaxSpeedValue() {
        return mMaxSpeedValue;
    }

    public int getMaxDisplacement() {
        return mMaxDisplacement;
    }
}
