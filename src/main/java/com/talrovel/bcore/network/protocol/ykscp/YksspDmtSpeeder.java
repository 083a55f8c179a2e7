/*
 * Parses a speed report from frames of at least 25 bytes. It reads a 32-bit count and a 32-bit
 * period, little-endian, starting at mBodyInx - 5 + 15. Otherwise both stay 0 and the packet is
 * invalid.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 * Speed report, >=25 Byte, little endian
 * speedcount(4byte)
 * speedperoid(4byte)
 */
public class YksspDmtSpeeder extends YksspMtpt{

    public final int YKSSP_PACKET_MIN_LEN = 25;

    private int mCountValue = 0;
    private int mPeroidTime = 0;

    public YksspDmtSpeeder(long satrtTime, byte[] decryptFrame) {
        super(satrtTime, decryptFrame);

        mEventType = SSP_EVENT_MT_SPEEDER;

        int precessor = mBodyInx - 5;
        if (decryptFrame.length >= YKSSP_PACKET_MIN_LEN) {
            mIfValide = true;
            // The result is an int, so a top byte of 0x80 or more makes it negative. For example,
            // four 0xFF bytes give -1.
            mCountValue = (decryptFrame[precessor + 15] & 0xFF) | ((decryptFrame[precessor + 16] & 0xFF) << 8) | ((decryptFrame[precessor + 17] & 0xFF) << 16) | ((decryptFrame[precessor + 18] & 0xFF) << 24);
            mPeroidTime = (decryptFrame[precessor + 19] & 0xFF) | ((decryptFrame[precessor + 20] & 0xFF) << 8) | ((decryptFrame[precessor + 21] & 0xFF) << 16) | ((decryptFrame[precessor + 22] & 0xFF) << 24);
        }
    }

    public YksspDmtSpeeder(byte[] decryptFrame){
        this(System.currentTimeMillis(), decryptFrame);
    }

    public int getCountValue() {
        return mCountValue;
    }

    public int getPeroidTime() {
        return mPeroidTime;
    }
}
