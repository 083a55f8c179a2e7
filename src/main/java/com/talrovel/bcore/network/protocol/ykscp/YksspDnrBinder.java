/*
 * Parses a reader bind report like YksspDbdBinder, then swaps the device id and bound target id,
 * both the strings and the byte arrays. getDeviceId therefore returns the id the frame carried as
 * the target. The event type stays the band binder type. The swap also runs on short frames,
 * leaving a null device id string and a zeroed device id array.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 * Bind report of a reader: device id and bound target id are swapped.
 */
public class YksspDnrBinder extends YksspDbdBinder{

    YksspDnrBinder(long startTime, byte[] decryptFrame) {
        super(startTime, decryptFrame);
        String strDst = mBindDstId;
        mBindDstId = mDeviceId;
        mDeviceId = strDst;
        byte[] bytDst = mBindDstIdByte;
        mBindDstIdByte = mDeviceIdByte;
        mDeviceIdByte = bytDst;
    }

    YksspDnrBinder(byte[] decryptFrame){
        this(System.currentTimeMillis(), decryptFrame);
    }
}
