/*
 * Parses a rotation report from frames of at least 25 bytes. It reads four unsigned 16-bit
 * little-endian values, a count and x, y and z, starting at mBodyInx - 5 + 15. Shorter frames
 * leave all values 0 and the packet invalid.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 * Rotation report, >=25 Byte, little endian
 * rotatenum(2byte)
 * rotate_x(2byte)
 * rotate_y(2byte)
 * rotate_z(2byte)
 */
public class YksspDmtRotator extends YksspMtpt{

    public final int YKSSP_PACKET_MIN_LEN = 25;

    private int mCountValue = 0;
    private int mRotateX = 0;
    private int mRotateY = 0;
    private int mRotateZ = 0;

    public YksspDmtRotator(long startTime, byte[] decryptFrame) {
        super(startTime, decryptFrame);

        mEventType = SSP_EVENT_MT_ROTATOR;

        int precessor = mBodyInx - 5;
        if (decryptFrame.length >= YKSSP_PACKET_MIN_LEN) {
            mIfValide = true;
            // Both bytes are masked before combining, so values run 0..65535. For example, 0xFF,
            // 0xFF reads 65535, not -1.
            mCountValue = (decryptFrame[precessor + 15] & 0xFF) | ((decryptFrame[precessor + 16] & 0xFF) << 8);
            mRotateX = (decryptFrame[precessor + 17] & 0xFF) | ((decryptFrame[precessor + 18] & 0xFF) << 8);
            mRotateY = (decryptFrame[precessor + 19] & 0xFF) | ((decryptFrame[precessor + 20] & 0xFF) << 8);
            mRotateZ = (decryptFrame[precessor + 21] & 0xFF) | ((decryptFrame[precessor + 22] & 0xFF) << 8);
        }
    }

    public YksspDmtRotator(byte[] decryptFrame){
        this(System.currentTimeMillis(), decryptFrame);
    }

    public int getCountValue() {
        return mCountValue;
    }

    public int getRotateX() {
        return mRotateX;
    }

    public int getRotateY() {
        return mRotateY;
    }

    public int getRotateZ() {
        return mRotateZ;
    }

}
