/*
 * Holds shared constant values; ByteUtils.encrytKey cycles through the eight KEYS entries by index
 * modulo 8.
 */
package com.talrovel.bcore.utils;

/**
 * <p/>
 *  共用属性值
 * 
 */
public class AppConstant {

    public static final String CHANNEL = "YOUR_CHANNEL_ID";
    public static final int[] KEYS = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    public static final int INTER_VALUE = 10;
    public static final String HOME_CURRENT_TAB_POSITION = "HOME_CURRENT_TAB_POSITION";

    public static final int[][] SSKeys = new int[50][8];

}
