/*
 * Reads two bytes after the shared header, a reference signal value and a status byte, once the
 * base class has decoded that header.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 *
 * 蓝牙外设基本消息，这通讯中，外设的报文Payload信息固定不变。 实际上， 支持应用层协议的所有外设数据上报都
 * 在YkSSP第1层中已经解碼， 上面层次所関注的信息固定。
 *
 */
public class YksspMtpt extends YksspPacket {
	public final int YKSSP_PACKET_MIN_LEN = 17;
	
	private int mRefRssi = 0;
	private int mStatus = 0; // uint8, 外设电量，“电量 4 档”


	public YksspMtpt(long timeStamp, byte[] frmData){
		super(timeStamp, frmData);
		BleDecodeBody(frmData);
	}

	public YksspMtpt(byte[] frmData){
		this(System.currentTimeMillis(), frmData);
	}

	private void BleDecodeBody(byte[] frmData){
		// mBodyInx is 7 whether or not the header decoded, so baseix is 2 and the reads hit bytes
		// 15 and 16, which the 17-byte minimum covers.
		int baseix = mBodyInx - 5;
		if (frmData.length >= YKSSP_PACKET_MIN_LEN) {
			mRefRssi = frmData[baseix+13] & 0xff; 
			mStatus = frmData[baseix+14] & 0xff;
		}
	}

	public int getRefRssi(){
		return mRefRssi;
	}
	
	public int getStatus(){
		return mStatus;
	}
}
