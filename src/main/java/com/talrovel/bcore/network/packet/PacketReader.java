/*
 * Splits a byte stream into frames and routes each complete frame by type. separatePackets keeps
 * its assembly state in fields (buffer, writePos, remaining, lastSeq), so a frame split across
 * several reads is finished on a later call. Each finished frame has its little-endian sequence
 * number at bytes 4 to 7 compared with the previous frame's for loss logging, and is copied out to
 * dispatchPacket. dispatchPacket validates the frame and acts on the type byte at index 3.
 * Subclasses supply run and replace startReading, stopReading and isConnected.
 */
package com.talrovel.bcore.network.packet;

import com.talrovel.bcore.business.filter.EventSession;
import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.monitor.DeviceManager;
import com.talrovel.bcore.network.TransportStatistics;
import com.talrovel.bcore.network.protocol.ykscp.YkncpParser;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.utils.ByteUtils;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;

/**
 * 对业务数据进行拆包读取,涉及到SN的校验和丢包检测
 * 对合法的数据报按照不同的PACKETTYPE进行分发
 * TCP接收器继承自本类，分别实现startReading+stopReading+isConnected接口
 */
public class PacketReader extends Thread {
    /**
     * Used as the log tag in dispatchPacket.
     */
    private String tag = "Server";
    protected String address = null;
    protected int errorCount = 0;
    /**
     * Starts at 40 and becomes 48 once separatePackets detects a sequence gap; nothing in this
     * class resets it.
     */
    protected int statusCode = 40;
    private volatile boolean running = true;
    protected volatile boolean connected = false;
    /**
     * Holds the frame being assembled. A length byte is at most 255, so a frame is at most 257
     * bytes and fits.
     */
    private byte buffer[] = new byte[2048];
    /**
     * Bytes of the current frame still to be received after the length byte.
     */
    private int remaining = 0;
    /**
     * Index of the last byte stored in buffer; 0 means no frame is open and the scanner is looking
     * for a lead byte.
     */
    private int writePos = 0;
    private byte marker = 0;
    /**
     * Sequence number of the last completed frame; starts at 0 and is kept across calls.
     */
    private int lastSeq = 0;
    private int currentSeq = 0;
    private int expectedSeq = 0;

    /**
     * 构造函数
     */
    public PacketReader() {

    }

    /**
     * 开始工作线程
     */
    public boolean startReading() {
        // Thread.start runs run(), so the work done is whatever a subclass such as TcpClientThread
        // puts in run.
        super.start();
        return true;
    }

    /**
     * current connect status
     */
    public boolean isConnected() {
        return this.connected;
    }

    /**
     * stop thread
     */
    public void stopReading() {
        this.running = false;
    }


    //Converts four bytes, least significant first, to an integer.
    private int bytesToInt(byte b1, byte b2, byte b3, byte b4) {
        int i = 0;
        // i is 0 here, so ~i has all bits set and the mask changes nothing; bytes
        // 0x0A,0x01,0x00,0x00 give 0x010A = 266.
        i = ((b4 & 0xff) << 24 | (b3 & 0xff) << 16 | (b2 & 0xff) << 8 | (b1 & 0xff)) & (~i);

        return i;
    }

    //处理缓冲区传进来的每个字节, 返回完整数据包的个数
    protected int separatePackets(byte data[], int len, String describe, long checkLost, TransportStatistics tp) {
        int countSinglePacket = 0, i = 0;
        for (i = 0; i < len; i++) {
            // An open frame takes every byte; lead bytes are looked for only between frames, so
            // 135 or 136 inside a frame is plain data.
            if (this.writePos != 0) {
                if (this.writePos == 1) {
                    buffer[1] = data[i];
                    // With length L, the frame is the lead byte, this byte and L more bytes, so
                    // L+2 in all; L = 7 gives a 9-byte frame ending at writePos 8.
                    remaining = data[i] & 0xFF; // 数据长度
                } else if (remaining != 0) {
                    buffer[writePos] = data[i];
                    remaining--;
                }
                if (remaining != 0) {
                    writePos = writePos + 1;
                } else {
                    // Reached when the last owed byte has been stored, at which point writePos is
                    // the frame's final index.
                    expectedSeq = lastSeq + 1;
                    // 读取包序列号
                    currentSeq = bytesToInt(buffer[4], buffer[5], buffer[6], buffer[7]);
                    if (null != tp) {
                        tp.checkSn(currentSeq, 0);
                    }
                    // The frame is copied so the handler keeps its own array while buffer is
                    // reused for the next frame.
                    byte[] packet = new byte[writePos + 1];
                    System.arraycopy(buffer, 0, packet, 0, writePos + 1);
                    dispatchPacket(packet, describe);
                    // The frame is dispatched before the gap is logged. Example: lastSeq 10 and
                    // currentSeq 13 log "Lost 2 packet[11:12]". Nothing is checked while the
                    // caller passes checkLost 0.
                    if (expectedSeq != currentSeq && checkLost != 0) {
                        Logger.e("packetSeparate:Lost " + (currentSeq - expectedSeq) + " packet[" + expectedSeq + ":" + (currentSeq - 1) + "]," + describe);
                        statusCode = 48;
                    }
                    countSinglePacket++;
                    writePos = 0;
                    // The next frame is checked against this one even after a gap, so a gap is
                    // reported once.
                    lastSeq = currentSeq;
                }
            } else if ((data[i] & 0xFF) == 135 || (data[i] & 0xFF) == 136) {
                //新一包数据
                buffer[0] = data[i];
                this.writePos = 1;
            }
        }
        return countSinglePacket;
    }

    /**
     * buffer data中取出业务数据，进行业务分发
     */
    protected void dispatchPacket(byte[] data, String describe) {
        // Frames rejected by ByteUtils.checkData are dropped silently.
        if (!ByteUtils.checkData(data)) {
            return;
        }
        switch (data[3] & 0xFF) {
            case 1:
                // A frame that filterBleScan reports true for is dropped before parsing.
                if (DeviceManager.getInstance().filterBleScan(data, describe)) {
                    return;
                }
                YkncpParser ykParser = new YkncpParser(data);
                if (null != ykParser) {
                    YksspPacket pack = ykParser.yksspParse();
                    if ((null != pack) && pack.ifValide()) {
                        // When filterPacket returns true, the packet is logged with "pass" and
                        // dropped; only packets it returns false for reach EventSession.
                        if (DeviceManager.getInstance().filterPacket(pack, null)) {
                            Logger.d(tag, "tcpServer pass recv MT devId:" + StringUtils.toTen(pack.getDeviceId()) + ",mac:" + pack.getDeviceMac() + ",nsn:" + ykParser.getSn() + ",devType" + pack.getDeviceType() + ",advType" + pack.getAdvType() + ",sn:" + pack.getSerialNum() + ",timestamp:" + pack.getTimeStamp() + ",fromRouter:" + StringUtils.toTen(pack.getRouterFrom()) + "," + "describe:" + describe);
                            return;
                        } else {
                            Logger.d(tag, "tcpServer recv MT devId:" + StringUtils.toTen(pack.getDeviceId()) + ",mac:" + pack.getDeviceMac() + ",nsn:" + ykParser.getSn() + ",devType" + pack.getDeviceType() + ",advType" + pack.getAdvType() + ",sn:" + pack.getSerialNum() + ",timestamp:" + pack.getTimeStamp() + ",fromRouter:" + StringUtils.toTen(pack.getRouterFrom()) + "," + "describe:" + describe);
                        }
                        //将YksspPacket类型消息转换为ByteArrayMessage类型消息
                        ByteArrayMessage taskMsg = new ByteArrayMessage(pack.getDeviceMac() + pack.getDeviceType(), 1011, true);
                        if (taskMsg != null) {
                            taskMsg.setEventFrom("javasocket");
                            taskMsg.setPacket(pack);
                            // A false result from dispatchEvent is only logged; the packet is not
                            // retried.
                            if (!EventSession.getInstance().dispatchEvent(taskMsg)) {
                                Logger.e(tag, "Error: push2filterLevel failed == devMac:" + pack.getDeviceMac() + ",devType:" + pack.getDeviceType() + ",nsn:" + ykParser.getSn() + ",devId:" + StringUtils.toTen(pack.getDeviceId()) + ",advType:" + pack.getAdvType());
                            }
                        } else {
                            Logger.e(tag, "Error: push2filterLevel failed due2 not enough mem== devMac:" + pack.getDeviceMac() + ",devType:" + pack.getDeviceType() + ",nsn:" + ykParser.getSn() + ",devId:" + StringUtils.toTen(pack.getDeviceId()) + ",advType:" + pack.getAdvType());
                        }
                    } else {
                        Logger.e(tag, "Error:invalide ykssp packet");
                    }
                }
                break;
            case 4: {
                YkncpParser ipcPack = new YkncpParser(data);
                if (null != ipcPack) {
                    // Type 4 frames go to filterPacket as the parser argument; the result is
                    // ignored and nothing else is done with them.
                    DeviceManager.getInstance().filterPacket(null, ipcPack);
                }
                break;
            }
            default:
                break;
        }
    }

}
