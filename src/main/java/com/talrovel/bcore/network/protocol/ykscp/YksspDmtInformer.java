/*
 * Parses a status report: it marks itself valid and reads one unsigned battery byte at mBodyInx +
 * 10, but only when the decrypted frame has at least 18 bytes.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 * Status report, >=18Byte
 * battery(1byte)
 */
public class YksspDmtInformer extends YksspMtpt{

    public final int YKSSP_PACKET_MIN_LEN = 18;
    private int mBattery = 0;

    public YksspDmtInformer(long satrtTime, byte[] decryptFrame) {
        super(satrtTime, decryptFrame);

        mEventType = SSP_EVENT_MT_INFORMER;

        if (decryptFrame.length >= YKSSP_PACKET_MIN_LEN) {
            mIfValide = true;
            mBattery = (decryptFrame[mBodyInx + 10] & 0xFF);
        }
    }

    public YksspDmtInformer(byte[] decryptFrame){
        this(System.currentTimeMillis(), decryptFrame);
    }

    public int getBattery() {
        return mBattery;
    }
}
