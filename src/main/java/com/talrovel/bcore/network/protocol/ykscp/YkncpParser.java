/*
 * Decodes one report frame received from a router. The constructor splits a fixed header from the
 * BLE advertisement that follows it. The header holds the serial, timestamp, router and device
 * MACs and the RSSI. The constructor also builds a 23-byte acknowledgement and keeps the
 * advertisement in mBleFrame. yksspParse then passes that advertisement through extractYksspFrame,
 * BlePacketDecrypt, the two type getters and one of four factories, choosing the factory by
 * device-type range and the packet class by advType. Each instance serves one frame, because
 * yksspParse reads the header fields that construction sets.
 */
package com.talrovel.bcore.network.protocol.ykscp;

import com.talrovel.bcore.utils.AppConstant;
import com.talrovel.bcore.utils.ByteUtils;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;

/**
 * ykcx report protocol parser
 * 1. header
 * 2. length
 * 3. command
 * 4. msgType
 * 5. serial num, 4 bytes
 * 6. time stamp, 4 bytes
 * 7. router mac, 6 bytes
 * 8. device mac, 6 bytes
 * 9. rssi
 * 10. advLen
 * followed by the BLE advertisement.
 */
public class YkncpParser {

    @SuppressWarnings("unused")
    final private String TAG = "YkncpParser";

    @SuppressWarnings("unused")
    private int mHead;
    @SuppressWarnings("unused")
    private int mLen;
    @SuppressWarnings("unused")
    private int mCmd;
    @SuppressWarnings("unused")
    private int mMsgType;
    @SuppressWarnings("unused")
    private long mSn;
    @SuppressWarnings("unused")
    private long mTime;
    /**
     * Holds header bytes 12..17 in reverse order, so index 0 is record byte 17.
     */
    private byte[] mRouterMac;
    /**
     * Holds header bytes 18..23 in record order, not reversed.
     */
    private byte[] mDevMac;

    // ack frame for the reporting device
    private byte[] mAskByte;
    /**
     * Static, so every instance in the process increments and reads the same counter.
     */
    private static int msRandom = 0;

    /**
     * Holds the raw byte as 0..255, so a received 0xC4 (signed -60) is kept as 196.
     */
    private int mBleRssi;
    @SuppressWarnings("unused")
    private int mBleAdvLen;
    @SuppressWarnings("unused")
    private int mSum;

    /**
     * Null when the record was null or 27 bytes or shorter, which makes yksspParse return null.
     */
    protected byte[] mBleFrame = null;

    /**
     * Passed as the start time to every packet built by the factories.
     */
    private long mStartTime = 0;

    /**
     * All header decoding happens here, so the getters and yksspParse only read fields set by this
     * call.
     */
    public YkncpParser(byte[] scanRecord) {
        mBleFrame = NetPacketDecode(scanRecord);
    }

    /**
     * Reads the header from fixed offsets and returns the advertisement part, or null. Records of
     * 19 to 27 bytes set the header fields and router MAC but return before the acknowledgement,
     * device MAC and RSSI.
     */
    @SuppressWarnings("unused")
    private byte[] NetPacketDecode(byte[] scanRecord) {
        byte[] dst = null;

        if (scanRecord == null)
            return null;

        int length = scanRecord.length;
        // Set before the length checks, so a record that is too short still records the decode
        // time; only a null record leaves it 0.
        mStartTime = System.currentTimeMillis();

        if (length < 19)
            return null;

        mHead = scanRecord[0] & 0xFF;
        mLen = scanRecord[1] & 0xFF;
        mCmd = scanRecord[2] & 0xFF;
        mMsgType = scanRecord[3] & 0xFF;
        // Little-endian in bytes 4..7, with the top byte masked as a long so the value stays
        // unsigned. For example, bytes 01 00 00 80 give 0x80000001 = 2147483649.
        mSn = ((scanRecord[7] & 0xFF) << 24) &0xFF000000L | ((scanRecord[6] << 16) & 0x00FF0000) | ((scanRecord[5] << 8) & 0x0000FF00) | (scanRecord[4] & 0xFF);
        // Same unsigned little-endian layout as mSn, taken from bytes 8..11.
        mTime = ((scanRecord[11] & 0xFF) << 24 &0xFF000000L) | ((scanRecord[10] << 16) & 0x00FF0000) | ((scanRecord[9] << 8) & 0x0000FF00) | (scanRecord[8] & 0xFF);
        mRouterMac = new byte[6];
        if (mRouterMac != null) {
            mRouterMac[0] = scanRecord[17];
            mRouterMac[1] = scanRecord[16];
            mRouterMac[2] = scanRecord[15];
            mRouterMac[3] = scanRecord[14];
            mRouterMac[4] = scanRecord[13];
            mRouterMac[5] = scanRecord[12];
        }

        // The device MAC, RSSI and advertisement need more than 27 bytes.
        if (length <= 27)
            return null;
        int i;
        // 18 header bytes, 4 counter bytes and a checksum
        mAskByte = new byte [18 + 4 + 1];
        if (mAskByte != null) {
            for (i = 0; i < 18; i++) {
                if (i == 0) {
                    // Bytes 0 and 1 get fixed values. Bytes 2..17 echo the received command,
                    // message type, serial, timestamp and router MAC unchanged.
                    mAskByte[0] = (byte) 0x88;
                } else if (i == 1) {
                    mAskByte[1] = 21;
                }else {
                    mAskByte[i] = scanRecord[i];
                }
            }
        }
        // Increments once per frame that gets this far, giving each acknowledgement a new value.
        // It wraps to negative after Integer.MAX_VALUE.
        msRandom++;
        byte[] randomBytes = ByteUtils.intToByteArray(msRandom);
        // Copies as many bytes as intToByteArray returns into slots 18 onward. Only four slots
        // remain before the checksum.
        for (i = 0; i < randomBytes.length; i++) {
            mAskByte[18 + i] = randomBytes[i];
        }

        {//just check sum

            int mAskByteLength = mAskByte.length;
            int checkSum = 0;
            byte sum = 0;
            // Sums bytes 0..21 as unsigned values and keeps the low 8 bits in byte 22. For
            // example, a sum of 0x1234 stores 0x34.
            for (i = 0; i< mAskByteLength - 1; i++) {
                int value = mAskByte[i];
                checkSum += value & 0xFF & 0xFF;
            }
            sum = (byte) (checkSum & 0xFF);

            mAskByte[22] = sum;
        }

        mDevMac = new byte[6];
        if (mDevMac != null) {
            // Taken from bytes 18..23 without reversal, unlike the router MAC.
            mDevMac[0] = scanRecord[18];
            mDevMac[1] = scanRecord[19];
            mDevMac[2] = scanRecord[20];
            mDevMac[3] = scanRecord[21];
            mDevMac[4] = scanRecord[22];
            mDevMac[5] = scanRecord[23];
        }

        mBleRssi = scanRecord[24] & 0xFF;
        // Read and stored, but not used to size the copy below.
        mBleAdvLen = scanRecord[25] & 0xFF;

        // the rest is the BLE advertisement
        dst = new byte[length - 27];
        // Copies length - 27 bytes starting at index 26. For example, a 40-byte record yields the
        // 13 bytes at indices 26..38, so the last record byte is not part of the result.
        System.arraycopy(scanRecord, 26, dst, 0, length - 27);

        return dst;
    }

    /**
     * Walks the advertisement as length/type/data fields and returns a copy of the first field of
     * type 0xFF, without its length and type bytes. For example, 02 01 06 05 FF AA BB CC DD skips
     * three bytes to i = 3, then returns AA BB CC DD. Returns null when no such field exists, when
     * its length runs past the end, or when it holds no data.
     */
    private byte[] extractYksspFrame(byte[] scanRecord) {
        byte[] dataValue = null;
        int dataLength = 0;
        int littleLenFlag = 0;

        for (int i = 0; i + 1 < scanRecord.length; ) {
            // manufacturer specific data field
            if (scanRecord[i + 1] == (byte) 0xFF) {
                // The length byte counts the type byte, so one is subtracted to get the data size.
                dataLength = (scanRecord[i] & 0xFF) - 1;
                if (dataLength > scanRecord.length - (i + 2)) {
                    Logger.e(TAG, "Error,extractYksspFrame, i:" + i + ",length:" + scanRecord.length + ",dataLength:" + dataLength);
                    return null;
                }
                if (dataLength > 0) {
                    dataValue = new byte[dataLength];
                    System.arraycopy(scanRecord, i + 2, dataValue, 0, dataLength);
                }
                break;
            }
            // The step to the next field is the length byte plus the length byte itself, so a
            // length of 2 moves 3 bytes.
            littleLenFlag = (scanRecord[i] & 0xFF) + 1;
            littleLenFlag = littleLenFlag & 0xFF;
            // A length byte of 255 wraps the step to 0, which would never move on.
            if (littleLenFlag == 0 || littleLenFlag >= scanRecord.length) {

                Logger.e(TAG, "Error,extractYksspFrame, i:" + i + ",length:" + scanRecord.length + ",scanRecord[i]:" + (scanRecord[i] & 0xFF) + ",tmp:" + littleLenFlag);
                return null;
            }
            i  = i + littleLenFlag ;
            // A zero length byte marks padding after the last field, so the walk stops there.
            if (i >= scanRecord.length || scanRecord[i] == 0) {
                break;
            }
        }

        return dataValue;
    }

    // the key byte selects the method (key % 5) and the key row
    private byte[] BlePacketDecrypt(byte[] packetPlain) {
        byte[] decryptFrame = null;
        int planLen = 0;
        int length = 0;
        byte methodId = 0;
        int startPostion = 0;

        // Null input arrives here when extractYksspFrame found no 0xFF field.
        if (packetPlain == null || packetPlain.length <= 1) {
            return null;
        }

        planLen = packetPlain.length;
        // Same size as the input. In every method the bytes before startPostion are copied
        // unchanged, so the device type in byte 1 stays readable.
        decryptFrame = new byte[planLen];

        //extract secret key && start position.
        if ((packetPlain[1] & 0xFF) == (byte) 0x4) {
            // When byte 1 is 4, the key byte sits at index 3 and encrypted bytes start at 4.
            // Otherwise the key is at index 6 and encrypted bytes start at 7.
            if (planLen < 4) {
                Logger.e(TAG, "Sorry, BlePacketDecrypt len:" + planLen + " is less than 5 bytes");
                return null;
            }
            length = packetPlain[3] & 0xFF;
            // For example, key 45 gives method 0. Key 51 gives method 1 with SSKeys row 51/5 % 50
            // = 10. Key 251 gives method 1 with row 50 % 50 = 0.
            methodId = (byte)(length % 5);
            startPostion = 4;
        } else {
            if (planLen < 7) {
                Logger.e(TAG, "Sorry, BlePacketDecrypt len:" + planLen + " is less than 7 bytes");
                return null;
            }
            length = packetPlain[6] & 0xFF;
            methodId = (byte)(length % 5);
            // Only in this layout, a key of 0xFF skips decryption and returns the input array
            // itself, not decryptFrame.
            if (length == 0xFF)
            {
                return packetPlain;
            }
            startPostion = 7;
        }

        if (methodId == 0){
            // XOR with KEYS and the key byte
            for (int i = 0; i < planLen; i++) {
                // The mask 0x0007 cycles the key index through 8 entries, so byte startPostion + 9
                // uses KEYS[1].
                if (i < startPostion)
                    decryptFrame[i] = packetPlain[i];
                else
                    decryptFrame[i] = (byte) ( packetPlain[i] ^ (AppConstant.KEYS[0x0007 & (i - startPostion)]) ^length);
            }
        } else if (methodId == 1 ) {
            // XOR with the SSKeys row chosen by the key byte
            for (int i = 0; i < planLen; i++) {
                // The row is fixed by the key for the whole frame, and the column cycles every 8
                // bytes.
                if (i < startPostion)
                    decryptFrame[i] = packetPlain[i];
                else
                    decryptFrame[i] = (byte) ( packetPlain[i] ^ (AppConstant.SSKeys[length/5 % 50][0x0007 & (i - startPostion)]));
            }
        } else if (methodId == 2) {
            // chained XOR with KEYS
            for (int i = 0; i < planLen; i++) {
                // Each later byte is XORed with the previous received byte, which is still
                // encrypted, not with the decrypted one. Each output therefore depends only on
                // input bytes. The first encrypted byte uses KEYS[0] and the key byte instead.
                if (i < startPostion)
                    decryptFrame[i] = packetPlain[i];
                else if (i == startPostion)
                    decryptFrame[i] = (byte) ( packetPlain[i] ^ (AppConstant.KEYS[0]) ^length);
                else
                    decryptFrame[i] = (byte) ( packetPlain[i] ^ (AppConstant.KEYS[0x0007 & (i - startPostion)]) ^ packetPlain[i - 1]);
            }
        } else if (methodId == 3) {
            // chained XOR with the SSKeys row chosen by the key byte
            for (int i = 0; i < planLen; i++) {
                // Chains like method 2 but uses the selected SSKeys row. The first encrypted byte
                // is also XORed with the key byte.
                if (i < startPostion)
                    decryptFrame[i] = packetPlain[i];
                else if (i == startPostion)
                    decryptFrame[i] = (byte) ( packetPlain[i] ^ (AppConstant.SSKeys[length/5 % 50][0x0007 & (i - startPostion)]) ^ length);
                else
                    decryptFrame[i] = (byte) ( packetPlain[i] ^ (AppConstant.SSKeys[length/5 % 50][0x0007 & (i - startPostion)]) ^ packetPlain[i - 1]);
            }
        } else if (methodId == 4) {
            // XOR with the key byte, then subtract KEYS
            for (int i = 0; i < planLen; i++) {
                // The subtraction runs in int and is cut to a byte, so it wraps modulo 256. For
                // example, 0x10 minus an entry of 0x20 stores 0xF0.
                if (i < startPostion)
                    decryptFrame[i] = packetPlain[i];
                else
                    decryptFrame[i] = (byte) ((packetPlain[i] ^ length) -  (AppConstant.KEYS[0x0007 & (i - startPostion)]));
            }
        }

        // Reached only after a successful decrypt, so the result is a new array of the input's
        // length.
        return decryptFrame;
    }

    /**
     * Reads byte 1 as 0..255. That byte is never altered by decryption. Returns -1 for a null
     * frame.
     */
    @SuppressWarnings("unused")
    private int getDeviceType(byte[] decryptFrame) {
        int deviceType = -1;
        if (decryptFrame != null){
            deviceType = decryptFrame[1];
            deviceType = deviceType & 0xFF;
        }
        return deviceType;
    }

    /**
     * Reads byte 7 as 0..255, a decrypted byte in both key layouts. Returns -1 for a null frame or
     * one of 7 bytes or fewer.
     */
    @SuppressWarnings("unused")
    private int getAdvType(byte[] decryptFrame) {
        int advType = -1;
        if (decryptFrame != null && decryptFrame.length > 7){
            advType = decryptFrame[7];
            advType = advType & 0xFF;
        }
        return advType;
    }

    // motion devices: advType 2 status, 1 values, 0 bind
    private YksspPacket yksspPtMtFactory(int deviceType, int advType, byte[] decryptFrame) {
        YksspPacket yksspPacket= null;

        if(advType == YksspPacket.PACKET_MT_DEV_INFORM) {
            yksspPacket = new YksspDmtInformer(mStartTime, decryptFrame);
        } else if(advType == YksspPacket.PACKET_MT_SPORT_DATA) {
            // Device types not listed here leave the result null.
            switch(deviceType) {
            case 7:
                yksspPacket = new YksspDmtWeighter(mStartTime, decryptFrame);
                break;
            case 8:
                yksspPacket = new YksspDmtSpeeder(mStartTime, decryptFrame);
                break;
            case 6:
                yksspPacket = new YksspDmtCounter(mStartTime, decryptFrame);
                break;
            case 9:
                yksspPacket = new YksspDmtRotator(mStartTime, decryptFrame);
                break;
            case 10:
                yksspPacket = new YksspDmtTCounter(mStartTime, decryptFrame);
                break;
            // Types 11..14 and 16 use the same counter layout as type 6.
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
                yksspPacket = new YksspDmtCounter(mStartTime, decryptFrame);
                break;
            }
        } else if (advType == 0 && deviceType == 15) {
            yksspPacket = new YksspDbdBinder(mStartTime, decryptFrame);
        }

        return yksspPacket;
    }

    /**
     * Used for the BI device range. Only advType picks the class; deviceType is ignored. Any
     * unlisted advType returns null.
     */
    private YksspPacket yksspPtDefaultFactory(int deviceType, int advType, byte[] decryptFrame) {
        YksspPacket yksspPacket= null;

        switch(advType) {
        // advType 0 builds a reader binder, whose device id and target id end up swapped.
        case 0:
            yksspPacket = new YksspDnrBinder(mStartTime, decryptFrame);
            break;
        case 4:
            yksspPacket = new YksspDbdHearter(mStartTime, decryptFrame);
            break;
        case YksspPacket.PACKET_SPEEDER:
            yksspPacket = new YksspDmtSpeeder(mStartTime, decryptFrame);
            break;
        case YksspPacket.PACKET_BI_COUNTER:
            yksspPacket = new YksspDmtWeightCounter(mStartTime, decryptFrame);
            break;
        }

        return yksspPacket;
    }

    /**
     * Used for the band range. Unmatched advTypes return null.
     */
    private YksspPacket yksspPtBandFactory(int deviceType, int advType, byte[] decryptFrame) {
        YksspPacket yksspPacket= null;

        switch(advType) {
        case YksspPacket.PACKET_BD_BIND_MT:
            yksspPacket = new YksspDbdBinder(mStartTime, decryptFrame);
            break;
        case YksspPacket.PACKET_BD_HEARTRATE:
            yksspPacket = new YksspDbdHearter(mStartTime, decryptFrame);
            break;
        case YksspPacket.PACKET_TEAM_DATA:
            // This class is built without mStartTime, unlike the others.
            yksspPacket = new YksspDtmDater(decryptFrame);
            break;
        }

        return yksspPacket;

    }

    /**
     * Readers yield a packet only for advType 0.
     */
    private YksspPacket yksspPtNreaderFactory(int deviceType, int advType, byte[] decryptFrame) {
        YksspPacket yksspPacket= null;

        switch(advType) {
        case 0:
            yksspPacket = new YksspDnrBinder(mStartTime, decryptFrame);
            break;
        }

        return yksspPacket;

    }

    /**
     * Returns null in four cases: the constructor found no advertisement, the advertisement is
     * under 15 bytes, the device type fits no range, or the chosen factory has no class for the
     * advType. Otherwise the packet gets the device and router MACs from the header.
     */
    public YksspPacket yksspParse() {

        YksspPacket yksspPacket = null;
        byte[] decryptFrame = null;
        int deviceType = -1;
        int advType = -1;

        if (mBleFrame != null) {
            if (mBleFrame.length < 15) {
                Logger.d(TAG, "Error, yksspParse mBleFrame.length:" + mBleFrame.length + " is less than :" + 15);
                return null;
            }

            // A null result passes down the chain. A null frame makes BlePacketDecrypt return
            // null, and both getters then give -1.
            decryptFrame = extractYksspFrame(mBleFrame);
            decryptFrame = BlePacketDecrypt(decryptFrame);
            deviceType = getDeviceType(decryptFrame);
            advType = getAdvType(decryptFrame);
            // Ranges are tested in this order, and the first match wins.
            if (deviceType >= YksspPacket.DEV_RANGE_MT_MIN && deviceType <= YksspPacket.DEV_RANGE_MT_MAX) {
                yksspPacket = yksspPtMtFactory(deviceType, advType, decryptFrame);
            } else if (deviceType >= YksspPacket.DEV_RANGE_BAND_MIN && deviceType <= YksspPacket.DEV_RANGE_BAND_MAX) {
                yksspPacket = yksspPtBandFactory(deviceType, advType, decryptFrame);
            } else if (deviceType >= YksspPacket.DEV_RANGE_NREADER_MIN && deviceType <= YksspPacket.DEV_RANGE_NREADER_MAX) {
                yksspPacket = yksspPtNreaderFactory(deviceType, advType, decryptFrame);
            } else if (deviceType >= YksspPacket.DEV_RANGE_BI_MIN && deviceType <= YksspPacket.DEV_RANGE_BI_MAX) {
                yksspPacket = yksspPtDefaultFactory(deviceType, advType, decryptFrame);
            }  else {
                Logger.e(TAG,"Error,YkncpParser MT devId:" + StringUtils.toTen(ByteUtils.toHexString(getDevMac())) + ",deviceType:" + deviceType + ",advType" + advType);
                return null;
            }

            // When mBleFrame came from this constructor, decoding reached the device MAC, so both
            // MACs are set. These else branches then log only when no packet was built.
            if(mDevMac !=null && yksspPacket!=null){
                yksspPacket.setDeviceMac(mDevMac);
            } else{
                Logger.e(TAG,"Error,YkncpParser MT devId:" + StringUtils.toTen(ByteUtils.toHexString(getDevMac())) + ",deviceType:" + deviceType + ",advType" + advType + ",mDevMac == null");
            }
            if(mRouterMac !=null && yksspPacket != null){
                yksspPacket.setRouterFrom(mRouterMac);
            }else{
                Logger.e(TAG,"Error,YkncpParser MT devId:" + StringUtils.toTen(ByteUtils.toHexString(getDevMac())) + ",deviceType:" + deviceType + ",advType" + advType + ",mRouterMac == null");
            }
        }
        return yksspPacket;
    }

    /**
     * Null when the record was 27 bytes or shorter.
     */
    public byte[] getDevMac () {
        return mDevMac;
    }

    /**
     * Null only when the record was null or under 19 bytes.
     */
    public byte[] getRouterMac () {
        return mRouterMac;
    }

    public int getBleRssi () {
        return mBleRssi;
    }

    /**
     * Unsigned 32-bit serial from bytes 4..7, or 0 when the record was too short.
     */
    public long getSn() {
        return mSn;
    }

    /**
     * The time decoding began, or 0 for a null record.
     */
    public long getStartTime() {
        return mStartTime;
    }
}
