/*
 * Parses a heart-rate report: a time of day, a count, and that many heart-rate bytes from a
 * decrypted frame. It applies only when the frame is longer than 19 bytes. The time is also folded
 * into seconds since midnight. A count larger than the bytes present is cut down and reported
 * through Logger and YkMonitor.
 */
package com.talrovel.bcore.network.protocol.ykscp;

import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.utils.Logger;

/**
 * Heart rate report, >19Byte
 * hour(1byte)
 * minute(1byte)
 * second(1byte)
 * hrnum(1byte)
 * hr values(hrnum byte, from byte 19)
 */
public class YksspDbdHearter extends YksspPacket{

    public final int YKSSP_PACKET_MIN_LEN = 19;

    private int mHour = 0;
    private int mMinute = 0;
    private int mSec = 0;

    private long mValueTimeStamp = 0;
    private int mHeartRateLen = 0;
    private byte[] mHeartRate = null;

    YksspDbdHearter(long startTime, byte[] decryptFrame) {
        super(startTime, decryptFrame);

        mEventType = SSP_EVENT_BD_HEARTER;

        int precessor = mBodyInx - 5;
        if (decryptFrame.length > YKSSP_PACKET_MIN_LEN) {
            mIfValide = true;
            mHour= decryptFrame[precessor + 13] & 0xFF;
            mMinute= decryptFrame[precessor + 14] & 0xFF;
            mSec= decryptFrame[precessor + 15] & 0xFF;
            // For example, 1:02:03 gives 3600 + 120 + 3 = 3723.
            mValueTimeStamp = mHour * 3600 + mMinute * 60 + mSec;
            mHeartRateLen = decryptFrame[precessor + 16] & 0xFF;
            if (mHeartRateLen > 0) {

                // Values start at the fixed index 19, so at most length - 19 fit. For example, a
                // 24-byte frame with a count of 8 is cut to 5, and the logged count is the cut
                // value.
                if (mHeartRateLen > (decryptFrame.length - 19)) {
                    mHeartRateLen = decryptFrame.length - 19;
                    String msg = "Sorry, YksspDbdHearter get invalide mHeartRateLen:" + mHeartRateLen + ",decryptFrame.length:" + decryptFrame.length + ",did:" + this.getDeviceId() + ",type:" + this.getDeviceType() + ",fm:" + this.getFmVersion();
                    Logger.e(msg);
                    YkMonitor.getInstance().postEvent(this.getClass().getName(), 201, msg);
                }
                // With a count of 0 this line is skipped, so getHeartRate returns null even on a
                // valid packet.
                mHeartRate = new byte[mHeartRateLen];
                for (int i = 0; i < mHeartRateLen; i++) {
                    mHeartRate[i] = decryptFrame[i + 19];
                }
            }
        }
    }

    /**
     * Stamps the packet with the current time instead of a parser start time.
     */
    YksspDbdHearter(byte[] decryptFrame){
        this(System.currentTimeMillis(), decryptFrame);
    }

    public byte[] getHeartRate() {
        return mHeartRate;
    }

    /**
     * number of bytes heartrate.
     */
    public int getHeartRateLen() {
        return mHeartRateLen;
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    public int getSec() {
        return mSec;
    }

    /**
     * Seconds since midnight built from the report's own hour, minute and second. It is 0 on a
     * short frame.
     */
    public long getHeartRateTimeStamp() {
        return mValueTimeStamp;
    }

}
