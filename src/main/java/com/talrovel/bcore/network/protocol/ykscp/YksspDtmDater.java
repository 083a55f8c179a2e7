/*
 * Decodes a fixed-layout sport data frame. The base class first reads the shared header, then the
 * byte-array constructor reads action, type, heart rate, strength, calories and a counter from
 * bytes 15 to 27, with multi-byte fields little-endian. The type byte decides whether the last
 * 4-byte value goes to the count or to the steps.
 */
package com.talrovel.bcore.network.protocol.ykscp;

import com.talrovel.bcore.utils.Logger;

/**
 *
 * 数字跑吧跑步机数据获取
 *
 */
public class YksspDtmDater extends YksspPacket {
	
	private int action;
	private int mType;
	private int mHeartRate;
	private String mStrength = "0";
	private int mKcal;
	private int mCount;
	private int mSteps;
	
	/**
	 * Byte 27 is the last byte read, so a frame needs at least 28 bytes; a shorter one keeps every
	 * field at its default, and strength stays "0".
	 */
	private final int YKSSP_PACKET_MIN_LEN = 28;
	
	/**
	 * 数字跑吧构造函数
	 * @param timeStamp
	 * @param frmData
	 */
	YksspDtmDater(long timeStamp, byte[] frmData){
		// Decodes through the byte-array constructor first, then overwrites the start time that
		// the base class took from the current clock.
		this(frmData);
		mStartTime = timeStamp;
	}
	
	YksspDtmDater(byte[] frmData){
		super(frmData);
		mEventType = SSP_EVENT_TM_DATA;
		
		if (frmData.length >= YKSSP_PACKET_MIN_LEN) {
			// Example: byte 15 = 0x10 and byte 16 = 0x02 give 0x0210 = 528. In the 4-byte fields,
			// a top byte of 0x80 or more gives a negative int.
			action = (frmData[15] & 0xff) | ((frmData[16] & 0xff)<<8);
			mType = frmData[17] & 0xff;
			mHeartRate = frmData[18] & 0xff;
			mStrength = (frmData[19]& 0xff)+"";
			mKcal = (frmData[20] & 0xff) | 
					((frmData[21] & 0xff)<<8) | 
					((frmData[22] & 0xff)<<16) |
					((frmData[23] & 0xff)<<24);
			int value = (frmData[24] & 0xff)|
						((frmData[25] & 0xff)<<8)|
						((frmData[26] & 0xff)<<16)|
						((frmData[27] & 0xff)<<24);
			// Type 1 stores the value as a count; any other type stores it as steps, and the other
			// field stays 0.
			if (mType == 1) {
				mCount = value;
			}else {
				mSteps = value;
			}
			
		}else {
			Logger.e("frame data length shuold more than minLen " + frmData.length);
		}
		
	}

	/**
	 * 构造函数
	 * @param devId
	 * @param advSeq
	 */
	YksspDtmDater(String devId, long advSeq){
		super(devId,advSeq);
	}

	public int getmHeartRate() {
		return mHeartRate;
	}
	
	public int getmKcal() {
		return mKcal;
	}

	public int getmCount() {
		return mCount;
	}
	
	public int getmSteps() {
		return mSteps;
	}
	public int getmType() {
		return mType;
	}
	
	public int getAction() {
		return action;
	}
	
	public String getStength() {
		return mStrength;
	}
}
