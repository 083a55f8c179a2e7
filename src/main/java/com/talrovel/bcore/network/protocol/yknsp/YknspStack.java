/*
 * Wraps a native messaging library behind static JNI methods and a lazily created singleton.
 * Building the singleton calls Init on PORT, waits one second, then sets ifInit, which gates
 * sendMsgByUdp and reset. Outgoing messages follow a handle lifecycle: CreateMsg, set header
 * fields and tagged TLTV values, SendMsgByUdp, then DeleteMsg, as testSend shows. Incoming
 * messages arrive in dsipatchRecvYknspMsg as a native handle, whose header is read and wrapped in
 * a YknspEventMsg pushed to DispatchLevelMap. The static initializer must load the three native
 * libraries before any native method here can be bound.
 */
package com.talrovel.bcore.network.protocol.yknsp;

import com.talrovel.bcore.business.dispatchLevel.DispatchLevelMap;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.utils.Logger;

public class YknspStack {

    //底层默认端口
    public static final int PORT = 7000;
    //默认seesion ID
    public static final String DEFAULT_SEESION_ID = "YknspStackDefaultSession";

    private static YknspStack instance = null;

    /**
     * Synchronized so that two first callers cannot both build the stack; the first call blocks
     * for about a second because the constructor runs Init and then sleeps.
     */
    public static synchronized YknspStack getInstance(){
        if(instance == null){
            instance = new YknspStack();
        }
        return instance;
    }
    //yknsp 需要的so
    static {
        // Runs once when the class is initialized; if a library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and class initialization fails, so no
        // method of this class becomes usable.
        System.loadLibrary("BASE");
        System.loadLibrary("FCCP");
        System.loadLibrary("YKNSP");
    }
    /**
     * True between a completed Init and the next Release; sendMsgByUdp drops messages while it is
     * false.
     */
    public static boolean ifInit = false;
    /**
     * Time in milliseconds of the last message seen by dsipatchRecvYknspMsg, where 0 means none
     * has arrived yet.
     */
    private static long lastRecvTime = 0;
    YknspStack(){
        init();
        //等待ready 1000 ms
        try{
            // A fixed one second delay stands in for a ready signal; an interrupt only prints its
            // trace, so ifInit still becomes true.
            Thread.sleep(1000);
        }catch(InterruptedException e){
            e.printStackTrace();
        }
        ifInit = true;
        lastRecvTime = 0;
    }

    //------------------------------------  system  --------------------------------------------------------

    /* 初始化 */
    public static native int Init(int port);

    /* 释放 */
    public static native int Release();

    //------------------------------------  message  --------------------------------------------------------

    /* 创建msg handle */
    public static native long CreateMsg();

    /* 删除msg handle */
    public static native long DeleteMsg(long hMsg);

    /* To set message attributes */
    //设置消息类型
    public static native boolean SetMsgHdrMsgType(long hMsg, short msgType);

    //消息需要通知，默认消息必须应答
    public static native boolean SetMsgHdrReqAck(long hMsg, boolean bReqAck);

    //设置消息发送目的地址
    public static native boolean SetMsgHdrRemoteIp(long hMsg, String pszRemoteIp);

    //设置消息发送目的端口
    public static native boolean SetMsgHdrRemotePort(long hMsg, short usRemotePort);

    //设置消息forksession id,类似通道号，发消息时设置，接收时返回
    public static native boolean SetMsgHdrSessionId(long hMsg, String pszSessionId);

    /**
     * Same as SetMsgHdrSessionId, but takes the session id as raw bytes.
     */
    public static native boolean SetMsgHdrSessionIdByteArray(long hMsg, byte[] abSessionId);

    //设置标签，类似序列号
    public static native boolean SetMsgHdrIdentify(long hMsg, long ulIdentify);

    //设置最大重传次数
    public static native boolean SetMsgHdrRetrans(long hMsg, int iRetrans);

    //设置消息通知超时时间，0为不设置，默认超时重传
    public static native boolean SetMsgHdrSentTimeout(long hMsg, int iSentTimeout);

    /* 设置消息内容 */
    //设置tltv的字符串消息体
    public static native boolean SetStringTltv(long hMsg, short usTag, String pszValue, int iLen);

    //设置tltv的二进制消息体
    public static native boolean SetBinaryTltv(long hMsg, short usTag, byte[] abValue);

    //设置tltv的int
    public static native boolean SetIntTltv(long hMsg, short usTag, int iValue);

    //设置tltv的shrot
    public static native boolean SetShortTltv(long hMsg, short usTag, short usValue);

    //设置tltv的float
    public static native boolean SetFloatTltv(long hMsg, short usTag, float flValue);

    //设置tltv的double
    public static native boolean SetDoubleTltv(long hMsg, short usTag, double dValue);

    //需要的消息内容
    //获取消息类型
    public static native short GetMsgHdrMsgType(long hMsg);

    //是否需要通知
    public static native boolean GetMsgHdrReqAck(long hMsg);

    //接收的消息的源ip
    public static native String GetMsgHdrRemoteIpString(long hMsg);

    //接收的消息的源ip
    public static native long GetMsgHdrRemoteIp(long hMsg);


    //接收的消息的远端端口
    public static native short GetMsgHdrRemotePort(long hMsg);

    //接收的消息的session id
    public static native String GetMsgHdrSessionId(long hMsg);

    //获取消息的标签
    public static native long  GetMsgHdrIdentify(long hMsg);

    // 获取消息的最大重传次数
    public static native int  GetMsgHdrRetrans(long hMsg);

    // 获取消息通知超时时间
    public static native int  GetMsgHdrSentTimeout(long hMsg);

    //读取tltv的字符串消息体
    public static native String GetStringTltv(long hMsg, short usTag);

    //读取tltv的二进制消息体
    public static native byte[] GetBinaryTltv(long hMsg, short usTag);

    //读取tltv的int
    public static native int GetIntTltv(long hMsg, short usTag);

    //读取tltv的shrot
    public static native short GetShortTltv(long hMsg, short usTag);

    //读取tltv的float
    public static native float GetFloatTltv(long hMsg, short usTag);

    //读取tltv的double
    public static native double GetDoubleTltv(long hMsg, short usTag);

    /* Send a message */ //通过UDP发送消息
    public static native boolean SendMsgByUdp(long hMsg);

    /* Get statistics information */ //获取统计信息
    public static native String StatisticsPrint();

    /* Log Print Switch */ //Log开关
    private static native boolean SetLogPrintOn(boolean bOn);

    /**
     * The int handle is widened to long by sign extension, so a negative int stays negative. The
     * handle is passed on inside the event and is not deleted here. The event key joins
     * DEFAULT_SEESION_ID, the type and the session id, e.g. type 23 and session "s1" give
     * "YknspStackDefaultSession:23:s1".
     */
    public static void dsipatchRecvYknspMsg(int msgHandle){
        long hMsg = msgHandle;
        if(lastRecvTime != 0){
            long timeDiff = System.currentTimeMillis() - lastRecvTime;
            if(timeDiff >= 35 * 1000){
            }
        }
        // Stamped after the gap check so the next call measures the time since this message.
        lastRecvTime = System.currentTimeMillis();

        //分派事件
        short  msgType   = YknspStack.GetMsgHdrMsgType(hMsg);
        String sessionId = YknspStack.GetMsgHdrSessionId(hMsg);
        boolean reqAck = YknspStack.GetMsgHdrReqAck(hMsg);
        short remotePort = YknspStack.GetMsgHdrRemotePort(hMsg);
         Logger.d("ckmonitor","YknspStack dsipatchRecvYknspMsg msghandle:" + hMsg + ",msgType:" + msgType + ",req:"+reqAck+",ssid:" + sessionId + ",port:"+remotePort);
        YknspEventMsg event = new YknspEventMsg(YknspStack.DEFAULT_SEESION_ID+":"+msgType+":"+sessionId, msgType, true, hMsg);
        if (event != null) {
            DispatchLevelMap.getInstance().pushEvent(event);
        }
    }

    //------------------------------------------------------------------------------
    //初始化之前不发送
    public static void sendMsgByUdp(long hMsg){
        // Sends made before Init or during reset's two second window are dropped silently; the
        // native result is also discarded, so callers cannot tell whether anything went out.
        if(!ifInit){
            return;
        }
        YknspStack.SendMsgByUdp(hMsg);
    }

    /**
     * Applies the native log switch first, then Init on the fixed PORT; Init's return code is
     * ignored.
     */
    public void init(boolean logPrintOn){
        applyLogPrint(logPrintOn);
        YknspStack.Init(PORT);
    }
    /**
     * The constructor uses this overload, so native logging starts switched off.
     */
    public void init(){
        init(false);
    }

    //------------------------------------------------------------------------------

    /* Log Print Switch */
    private boolean applyLogPrint(boolean bOn)
    {
        YknspStack.SetLogPrintOn(bOn);
        return true;
    }

    //测试发送
    public static void testSend(){
        // Builds one message that asks for an ack, allows 4 retransmissions with a 500 timeout,
        // carries one TLTV of each type under its own tag, sends it, and frees the handle.
        long hMsg = CreateMsg();
        YknspStack.SetMsgHdrReqAck(hMsg,  true);
        YknspStack.SetMsgHdrMsgType(hMsg, (short)0x0017);
        String ip = System.getProperty("yknsp.test.ip", "192.168.0.106");
        YknspStack.SetMsgHdrRemoteIp(hMsg, ip);
        YknspStack.SetMsgHdrRemotePort(hMsg, (short) YknspStack.PORT);
        YknspStack.SetMsgHdrRetrans(hMsg, 4);
        YknspStack.SetMsgHdrSentTimeout(hMsg, 500);

        String name="张三";
        // The length given is the byte count in the platform default charset, not the char count;
        // for non-ASCII text the two differ.
        YknspStack.SetStringTltv(hMsg, (short)0x000B, name, name.getBytes().length);
        YknspStack.SetFloatTltv(hMsg, (short)0x000C, 2.4f);
        YknspStack.SetIntTltv(hMsg, (short)0x000D, 1987);
        YknspStack.SetDoubleTltv(hMsg, (short)0x000E, 14200.342);
        byte[] value = {(byte) 0x87,(byte) 0x07,(byte) 0x01,(byte) 0x02,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x91};
        YknspStack.SetBinaryTltv(hMsg, (short)0x000F, value);
        YknspStack.SendMsgByUdp(hMsg);
        // The handle is freed right after sending and must not be used again.
        DeleteMsg(hMsg);
    }
    //------------------------------------------------------------------------------
    public void reset(){
        // Does nothing if the stack was never initialized or a reset is already in progress.
        if(!ifInit){
            return;
        }
        // Sends are held back while the native stack is released.
        ifInit = false;
        YknspStack.Release();
        //等待realse 2000 ms
        try{
            // Waits two seconds after Release before Init binds PORT again; an interrupt only
            // prints its trace and the reinit still happens.
            Thread.sleep(2000);
        }catch(InterruptedException e){
            e.printStackTrace();
        }
        YknspStack.Init(YknspStack.PORT);
        ifInit = true;
    }
}
