/*
 * Holds byte and hex helpers for framing data. nodeConfig builds a 28-byte configuration frame
 * using intToByteArray and hexStringToByte. It ends the frame with the same sum-of-bytes checksum
 * that checkData verifies. Two pieces of static state are shared across calls with no
 * synchronization: the 32-byte buffer used by bytesToLong and the frame counter used by
 * nodeConfig.
 */
package com.talrovel.bcore.utils;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * 字节处理工具
 * <p/>
 *
 */
public class ByteUtils {
    /**
     * Reused by every bytesToLong call. It is cleared before each use.
     */
    private static ByteBuffer buffer = ByteBuffer.allocate(32);

    public static byte[] concat2(byte[] a, byte[] b) {
        // When one side is null, the other array itself is returned, not a copy. When both are
        // null, the result is null.
        if (a == null)
            return b;
        if (b == null)
            return a;
        int lengthA = a.length;
        int lengthB = b.length;
        byte[] re = (byte[]) Array.newInstance(a.getClass()
                .getComponentType(), lengthA + lengthB);
        System.arraycopy(a, 0, re, 0, lengthA);
        System.arraycopy(b, 0, re, lengthA, lengthB);
        return re;
    }

    public static byte[] cutByte(byte[] buf, int cutStart, int start, int cutLen) {
        // Returns null when fewer than cutLen bytes remain from cutStart. start is the write
        // position in the cutLen-sized result.
        if (buf.length - cutStart < cutLen)
            return null;
        byte[] dst = new byte[cutLen];
        System.arraycopy(buf, cutStart, dst, start, cutLen);
        return dst;
    }

    public static boolean checkData(byte[] data) {
        int temp = 0;
        // The last byte must equal the low 8 bits of the sum of all earlier bytes. For example,
        // {0x01, 0x02, 0x03}: the sum is 3, which matches the last byte, so the result is true. A
        // single-byte array passes only if that byte is 0.
        if (data == null || data.length <= 0) {
            return false;
        }
        int len = data.length;
        for (int i = 0; i < len - 1; i++) {
            temp += data[i] & 0xFF;
        }
        if ((temp & 0xFF) != (data[len - 1] & 0xFF)) {
            return false;
        } else {
            return true;
        }
    }

    public static String bytetoString(char[] b) {
        String dst = "";
        for (char v : b) {
            dst += v;
        }
        return dst;
    }

    //字节转换为字符串
    public static String toHexString(byte[] b) {

        if (b == null || b.length < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Pads single-digit values, so 0x0A becomes "0A" and 0xFF becomes "FF"; toHexStr below
            // gives the same output.
            if ((b[i] & 0xFF) < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(b[i] & 0xFF));
        }
        return sb.toString().toUpperCase();
    }

    public static String hexString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Strips leading zeros: "00A1" becomes "A1", and "000" becomes "".
        String regex = "^(0+)";
        return str.replaceAll(regex, "");
    }

    //字节转换为字符串
    public static String toHexStr(byte[] b) {

        if (b == null || b.length < 1) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String stmp = null;
        for (byte temp : b) {
            stmp = Integer.toHexString(temp & 0xFF);
            if (stmp.length() == 1) {
                stmp = "0" + stmp;
            }
            sb.append(stmp);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * long转换为字节数组（只填充低4个字节）
     */
    public static byte[] long2Bytes(long num) {
        byte[] byteNum = new byte[8];
        // Only the low 32 bits are written, big-endian, into bytes 4 to 7. The shift is 24 at ix=4
        // and 0 at ix=7, and bytes 0 to 3 stay zero.
        for (int ix = 4; ix < 8; ++ix) {
            int offset = 64 - (ix + 1) * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }

    /***
     * int 转byte[]
     */
    public static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        // Big-endian: 0x01020304 becomes {1, 2, 3, 4}.
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * 字节数组转换为Long
     */
    public static long bytes2Long(byte[] byteNum) {
        long num = 0;
        // Reads the first 8 bytes big-endian, so the array needs at least 8 bytes.
        for (int ix = 0; ix < 8; ++ix) {
            num <<= 8;
            num |= (byteNum[ix] & 0xff);
        }
        return num;
    }

    public static long bytesToLong(byte[] bytes) {
        buffer.clear();
        // ByteBuffer is big-endian by default. Fewer than 8 bytes makes getLong throw
        // BufferUnderflowException, and more than 32 overflows the put.
        buffer.put(bytes, 0, bytes.length);
        buffer.flip();//need flip
        return buffer.getLong();
    }


    /**
     * 16进制字符串转换成字节数组
     */
    public static byte[] hexStringToByte(String hexStr) {
        // An odd trailing character is ignored. For example, "1F" gives {0x1F}.
        int len = hexStr.length() / 2;
        byte[] result = new byte[len];
        char[] achar = hexStr.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static int toByte(char c) {
        // Returns -1 for any character outside 0-9 and A-F, including lowercase letters.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    /*
     * 板子配网信息
     */
    private static int random =0;
    /**
     * Frame layout: bytes 0-3 are a fixed header, 4-7 the counter, 8-11 the Unix time in seconds,
     * 12-17 the source, 18-23 the destination, 24 the command, 25-26 the params, and 27 the
     * checksum.
     */
    public static byte[] nodeConfig(String source, String dest, int command, String params) {
        byte[] data = new byte[28];
        data[0] = (byte) 0x88;
        data[1] = (byte) 0x1c;
        data[2] = (byte) 0x01;
        data[3] = (byte) 0x06;
        random++;
        byte[] random = ByteUtils.intToByteArray(ByteUtils.random);
        for (int i =0; i< random.length;i++){
            data[i + 4] =random[i];
        }
        byte[] time = ByteUtils.intToByteArray((int) (System.currentTimeMillis() / 1000));
        for (int i =0; i< time.length;i++){
            data[i + 8] =time[i];
        }
        byte[] sourceBs = ByteUtils.hexStringToByte(source);
        int length = sourceBs.length;
        byte[] source1 = new byte[6];
        // The address is right-aligned in 6 bytes with leading zeros. A source longer than 12 hex
        // characters makes 6-length negative, and arraycopy throws.
        System.arraycopy(sourceBs, 0, source1, 6-length,sourceBs.length);
        for (int i =0; i< source1.length;i++){
            data[i + 12] =source1[i];
        }
        byte[] destBs = ByteUtils.hexStringToByte(dest);
        byte[] dest1 = new byte[6];
        System.arraycopy(destBs, 0, dest1, 6-destBs.length,destBs.length);
        for (int i =0; i< dest1.length;i++){
            data[i + 18] =dest1[i];
        }

        //命令
        data[24] =(byte)command;

        // The params bytes come from the default charset and are right-aligned into 2 bytes, so
        // "1" becomes {0x00, 0x31}. More than 2 bytes makes arraycopy throw.
        byte[] params1 =params.getBytes();
        byte[] params2 = new byte[2];
        System.arraycopy(params1, 0,params2,2-params1.length, params1.length);
        for (int i =0; i< params2.length;i++){
            data[i + 25] =params2[i];
        }


        //校验和
        int value = 0;
        // Sums bytes 0 to 26 the way checkData does, so every frame built here passes checkData.
        for (int i = 0; i < 27; i++) {
            value += data[i] & 0xFF;
        }
        data[27] = (byte) (value & 0xFF);

        return data;
    }

    /*
     * 按KEYS逐字节异或
     */
    public static byte[] encrytKey(byte[] key, int len) {
        byte[] recvBuf = new byte[len];
        for (int i = 0; i < len; ++i) {
            // Each byte is XORed with KEYS at index i % 8. key must hold at least len bytes.
            recvBuf[i] = (byte) ((byte) key[i] ^ AppConstant.KEYS[i % 8] ^ 0);
        }
        return recvBuf;
    }


    public static String createRandomID() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        // 去掉"-"符号
        String temp = str.substring(0, 8) + str.substring(9, 13) + str.substring(14, 18) + str.substring(19, 23) + str.substring(24);
        return temp;

    }

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    public static String HexDump(byte[] input, int offset, int length) {
        // Returns "" when offset + length runs past the end of input.
        if (input == null || input.length < (offset + length))
            return "";

        StringBuilder sb = new StringBuilder();
        int line = 16;
        int bytesPerLine = line;
        // Each row holds 16 bytes at 3 characters per byte: two hex digits and a space.
        char[] hexChars = new char[bytesPerLine * 3];
        for (int row = 0; row < length; ) {
            sb.append("\n");

            int bytesLen = length - row > bytesPerLine ? bytesPerLine : length - row;
            int idx = 0;
            for (int col = 0; col < bytesPerLine; col++) {
                // A short final row is padded with spaces so that its ASCII column lines up with
                // full rows.
                if (col >= bytesLen) {
                    hexChars[idx++] = ' ';
                    hexChars[idx++] = ' ';
                } else {
                    int v = input[col + offset] & 0xFF;
                    hexChars[idx++] = HEX_ARRAY[v >>> 4];
                    hexChars[idx++] = HEX_ARRAY[v & 0x0F];
                }

                hexChars[idx++] = ' ';
            }
            sb.append(hexChars, 0, idx);
            sb.append(" | ");

            idx = 0;
            for (int col = 0; col < bytesLen; col++) {
                // Bytes from 0x20 to 0x7D are printed as characters; all others show as '.'.
                if (input[col + offset] >= 0x20 && input[col + offset] < 0x7E)
                    hexChars[idx++] = (char) input[col + offset];
                else
                    hexChars[idx++] = '.';
            }
            sb.append(hexChars, 0, idx);

            row += bytesLen;
            // The offset is advanced along with row, because bytes are read at col + offset.
            offset += bytesLen;
        }
        sb.append("\n");

        return new String(sb);
    }

}
