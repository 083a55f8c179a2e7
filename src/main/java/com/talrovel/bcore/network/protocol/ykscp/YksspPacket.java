/*
 * Holds the fields common to every YkSSP message and decodes the 15-byte BLE header that
 * frame-based subclasses share. The frame constructors record a start time and run the header
 * decoder when the array is not null. Subclasses then read their body from the same array, using
 * mBodyInx or fixed offsets. The id-and-sequence constructor skips decoding and is used for
 * messages built from known values. Subclasses set mEventType and mIfValide themselves, and the
 * router and device MACs are attached later through their setters.
 */
package com.talrovel.bcore.network.protocol.ykscp;

import com.talrovel.bcore.utils.ByteUtils;
import com.talrovel.bcore.utils.Logger;

/**
 *
 * YKSSP 数据层的Blob转化为YkSSP对象
 *
 */
public class YksspPacket {
	
	private static final String TAG = "ckmonitor";
	
	//-------=== ykSSP消息解包 ===---------
	public static final int YKSSP_PACKET_HEAD_LEN = 7;
	
	// 探针消息是否合法可用
	protected boolean mIfValide = false;
	
	private byte[] mFromRouterMac = new byte[6];
	private byte[] mDeviceMac = new byte[6];
	
	private String mFromRouterMacStr = null;
	private String mDeviceMacStr = null;
	//-------------------------------------

	protected int mEventType = 0;
	
	private int mManufactoryId = 0;
	private int mDeviceType = 0;
	/**
	 * 16-bit heartbeat value read from the frame, unlike mStartTime, which is the local creation
	 * time in milliseconds.
	 */
	private long mTimeStamp = 0;
	private long mSerialNum = 0;
	private int mSecretKey = 0;
	private int mFmVersion = 0;
	protected String mDeviceId = null;
	
	/**
	 * Device id in display order, that is, frame bytes 9 to 14 reversed. It keeps its initial
	 * zeros for packets built from an id string.
	 */
	protected byte[] mDeviceIdByte = new byte[6];
	
	private int mAdvType = 0;
	
	// Ble消息体部分在frmBlob中的索引位置
	protected int mBodyInx = YKSSP_PACKET_HEAD_LEN;

	protected long mStartTime = 0;

	/**
	 * Device type ranges, inclusive at both ends; DEV_MT200 to DEV_MT211 below take codes 5 to 16
	 * inside the first range.
	 */
	public static final int DEV_RANGE_MT_MIN 	= 5;
	public static final int DEV_RANGE_MT_MAX 	= 120;

	public static final int DEV_RANGE_BAND_MIN 	= 121;
	public static final int DEV_RANGE_BAND_MAX 	= 149;
	
	public static final int DEV_RANGE_NREADER_MIN	= 150;
	public static final int DEV_RANGE_NREADER_MAX	= 154;

	public static final int DEV_RANGE_BI_MIN	= 175;
	public static final int DEV_RANGE_BI_MAX	= 204;

	public static final int DEV_MT200	= 5;
	public static final int DEV_MT201 	= DEV_MT200 + 1;
	public static final int DEV_MT202 	= DEV_MT200 + 2;
	public static final int DEV_MT203 	= DEV_MT200 + 3;
	public static final int DEV_MT204 	= DEV_MT200 + 4;
	public static final int DEV_MT205 	= DEV_MT200 + 5;
	public static final int DEV_MT206 	= DEV_MT200 + 6;
	public static final int DEV_MT207 	= DEV_MT200 + 7;
	public static final int DEV_MT208 	= DEV_MT200 + 8;
	public static final int DEV_MT209 	= DEV_MT200 + 9;
	public static final int DEV_MT210 	= DEV_MT200 + 10;
	public static final int DEV_MT211 	= DEV_MT200 + 11;

	// NFC reader device count
	public static final int DEV_NFC_READER1 	= DEV_RANGE_NREADER_MIN;
	
	// BI Counter Device (计数器)
	public static final int DEV_BI_COUNTER	= DEV_RANGE_BI_MIN;
	
	// BI Splitter
	public static final int DEV_BI_SPPDER 	= DEV_RANGE_BI_MIN+1;
    
	// =================================

	// YkSSP 数据包类型 ========
	
	public static final int PACKET_MT_SPORT_DATA = 1;
	public static final int PACKET_MT_DEV_INFORM = 2; // 设备状态消息
	
	/**
	 * Written as 00, an octal literal, so the value is 0.
	 */
	public static final int PACKET_BD_BIND_MT = 00; 	// 手环绑定
	
	public static final int PACKET_BD_SWITCH_ACT = 3; 	// 手环控制
	public static final int PACKET_BD_HEARTRATE = 4; 	// 手环心率
	public static final int PACKET_BD_LOCATION = 5; 	// 手环位置
	public static final int PACKET_BD_MONITOR = 6; 		// 手环健康
	public static final int PACKET_BD_SLEEP = 7; 		// 手环睡眠
	
	public static final int PACKET_TEAM_DATA = 102; 	// 组队数据

	public static final int PACKET_SPORT_IDX_BASE = 8;
	public static final int PACKET_SPEEDER	= PACKET_SPORT_IDX_BASE;
    public static final int PACKET_BI_COUNTER = PACKET_SPORT_IDX_BASE+1;
    // **** two elements may be added near **** //
	public static final int PACKET_SPORT_IDX_TAIL =	108;
	// =====================
	
	// Event for SSP
	public static final int SSP_EVENT_BASE = 500;
	/**
	 * Event codes 501 to 506, then 510 to 512, returned by getEventType. Subclasses assign one in
	 * their constructors; where none is assigned it stays 0.
	 */
	public static final int SSP_EVENT_MT_SPEEDER = SSP_EVENT_BASE+1;
	public static final int SSP_EVENT_MT_COUNTER = SSP_EVENT_BASE+2;
	public static final int SSP_EVENT_MT_THIN_COUNTER = SSP_EVENT_BASE+3;
	public static final int SSP_EVENT_MT_INFORMER   = SSP_EVENT_BASE+4;
	public static final int SSP_EVENT_MT_ROTATOR    = SSP_EVENT_BASE+5;
	public static final int SSP_EVENT_MT_WEIGHTER   = SSP_EVENT_BASE+6;
	
	// 绑定类数据
	public static final int SSP_EVENT_BD_BINDER   = SSP_EVENT_BASE+10;
	
	// 心率数据
	public static final int SSP_EVENT_BD_HEARTER   = SSP_EVENT_BASE+11;
	
	public static final int SSP_EVENT_TM_DATA   = SSP_EVENT_BASE+12;
	
	YksspPacket(long timeStamp, byte[] frmData){
		mStartTime = timeStamp;
		// A null frame skips decoding and leaves every header field at its default.
		if(frmData != null){
			BlePacketHeadDecode(frmData);
		}
	}
	
	YksspPacket(byte[] frmData){
		this(System.currentTimeMillis(),frmData);
	}
	
	/**
	 * Nothing is decoded here: type, manufacturer, timestamp and the id bytes stay 0, and the id
	 * string comes only from devId.
	 */
	YksspPacket(String devId, long advSeq){
		mStartTime = System.currentTimeMillis();
		mDeviceId = devId;
		mSerialNum = advSeq; 
	}
	
	/**
	 * 解码BLE数据包, 设备ID在广播消息中是逆序的: 6-5-4-3-2-1
	 *
	 * data[0]: 厂商ID
	 * data[1]: 设备类型
	 * off +0: XX XX -- 心跳时间戳
	 * off +2: XX XX -- 广播消息序列号
	 * off +4: XX -- SecretKey
	 * off +5: XX -- 广播type (消息体起始位置)
	 * off +6: XX -- Firmware version
	 * off +7 ~ off +12: 设备ID (逆序)
	 *
	 * @param data
	 */
	private void BlePacketHeadDecode(byte[] data) {
		// Index 14 (off+12) is the last byte read, hence the 15-byte minimum; a shorter frame is
		// only logged, and the fields keep their defaults.
		if(data.length >= 15){
			int off = 2;
			
			mManufactoryId = data[0] & 0xff;
			mDeviceType = data[1] & 0xff;
			// Types 15 and 0x7b carry the timestamp and sequence number big-endian, and all other
			// types little-endian. Example: byte 2 = 0x12 and byte 3 = 0x34 give 0x1234 = 4660 for
			// type 15, but 0x3412 = 13330 otherwise.
			switch(mDeviceType) {
				case 15:
				case 0x7b:
					mTimeStamp = (data[off] << 8 & 0xff00) | (data[off + 1] & 0xff);
					mSerialNum = (data[off + 2] << 8 & 0xff00) | (data[off + 3] & 0xff);
					break;
				default:
					mTimeStamp = (data[off+1] << 8 & 0xff00) | (data[off] & 0xff); // 低字节在前
					mSerialNum = (data[off+3] << 8 & 0xff00) | (data[off+2] & 0xff); // 低字节在前
					break;
			}
			mSecretKey = data[off+4] & 0xff;
			// Body index 7: subclasses offset their reads from it, and the byte at that index is
			// the advertising type.
			mBodyInx = (off+5);
			
			mAdvType = data[mBodyInx] & 0xff;  	// 得到 advType
			mFmVersion = data[off+6] & 0xff;
			
			// Bytes 9 to 14 are copied in reverse, so frame byte 14 becomes the first id byte
			// before the id string is built.
			mDeviceIdByte[0] = data[off+12];
			mDeviceIdByte[1] = data[off+11];
			mDeviceIdByte[2] = data[off+10];
			mDeviceIdByte[3] = data[off+9];
			mDeviceIdByte[4] = data[off+8];
			mDeviceIdByte[5] = data[off+7];
			
			mDeviceId = ByteUtils.hexString(ByteUtils.toHexString(mDeviceIdByte));
		}
        else
            Logger.e(TAG,"Error, YksspPacket BlePacketHeadDecode failed due to frame length is too small:"+data.length);
	}

	public int getAdvType(){
		return mAdvType;
	}
	
	public int getFmVersion(){
		return mFmVersion;
	}

	public String getDeviceId(){
		return mDeviceId;
	}
	
	/**
	 * Returns the internal array itself, so any write by the caller changes this packet's id
	 * bytes.
	 */
	public byte[] getDeviceIdByte(){
		return mDeviceIdByte;
	}
	
	public int getDeviceType() {
		return mDeviceType;
	}
	
	public int getManufactoryId() {
		return mManufactoryId;
	}
	
	public long getSerialNum(){
		return mSerialNum;
	}
	
	public long getTimeStamp(){
		return mTimeStamp;
	}
	
	public boolean ifValide(){
	    return mIfValide;
    }
	
	public long getStartTime(){
		return mStartTime;
	}
	
	public String getDeviceMac(){
		return mDeviceMacStr;
	}
	
	public void setDeviceMac(byte[] dmac){
		// Only the first six bytes are copied, and a shorter array makes System.arraycopy throw;
		// the string is built from the whole array passed in.
		System.arraycopy(dmac, 0, mDeviceMac, 0, mDeviceMac.length);
		mDeviceMacStr = ByteUtils.hexString(ByteUtils.toHexString(dmac));
	}
	
	public String getRouterFrom(){
		return mFromRouterMacStr;
	}
	
	public void setRouterFrom(byte[] rmac){
		// Same rule as setDeviceMac: six bytes are needed, and the string comes from the whole
		// array.
		System.arraycopy(rmac, 0, mFromRouterMac, 0, mFromRouterMac.length);
		mFromRouterMacStr = ByteUtils.hexString(ByteUtils.toHexString(rmac));
	}
	
	public int getEventType(){
		return mEventType;
	}
}
