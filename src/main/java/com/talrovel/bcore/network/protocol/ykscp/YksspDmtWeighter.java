/*
 * Parses a weight report: it reads one unsigned weight byte at mBodyInx - 5 + 15 when the frame
 * has at least 25 bytes. Otherwise the weight stays 0 and the packet is invalid.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 * Weight report, >=25Byte
 * weight(1byte)
 */
public class YksspDmtWeighter extends YksspMtpt{

    public final int YKSSP_PACKET_MIN_LEN = 25;
    private int mWeightValue = 0;

    public YksspDmtWeighter(long startTime, byte[] decryptFrame) {
        super(startTime, decryptFrame);

        mEventType = SSP_EVENT_MT_WEIGHTER;

        int precessor = mBodyInx - 5;
        if (decryptFrame.length >= YKSSP_PACKET_MIN_LEN) {
            mIfValide = true;
            mWeightValue = (decryptFrame[precessor + 15] & 0xFF);
        }
    }

    public YksspDmtWeighter(byte[] decryptFrame){
        this(System.currentTimeMillis(), decryptFrame);
    }

    public int getWeightValue() {
        return mWeightValue;
    }

}
