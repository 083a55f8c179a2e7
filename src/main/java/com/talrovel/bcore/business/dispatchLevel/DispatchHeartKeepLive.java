/*
 * Sends a keep-alive request, message type 2001, over UDP to a peer box, carrying this device's IP
 * in tag 100 and its Wi-Fi MAC in tag 101. The target IP comes from the event when it is a
 * DefaultStringPairMessage, as posted by DispatchMasterBoxIpGot. Otherwise it comes from the
 * stored master box IP. The message is sent only when the local IP can be read.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.message.DefaultStringPairMessage;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

import java.net.SocketException;

public class DispatchHeartKeepLive implements SessionEventHandler {

    private final static String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session session, Session sessionSrc, SessionEvent event) {
        String ipAddr = null;
        // The pair's first value is the IP that the keep-alive is sent to.
        if (event instanceof DefaultStringPairMessage) {
            ipAddr = ((DefaultStringPairMessage) event).getFirst();
        }else {
            ipAddr = BasePreference.getInstance().getMasterboxIp();
        }

        long msg = YknspStack.CreateMsg();
        YknspStack.SetMsgHdrReqAck(msg, true);
        YknspStack.SetMsgHdrMsgType(msg, (short) 2001);
        YknspStack.SetMsgHdrRemoteIp(msg, ipAddr);
        YknspStack.SetMsgHdrRemotePort(msg, (short) YknspStack.PORT);
        // Allows up to 6 retransmissions, with the 4000 ms sent timeout set below.
        YknspStack.SetMsgHdrRetrans(msg, 6);
        //-------Message header time
        int DEFAULT_LIFE_TIME =  4000;
        YknspStack.SetMsgHdrSentTimeout(msg, DEFAULT_LIFE_TIME);

        // 设置IP地址
        String ip = null;

        try {
            ip = StringUtils.getIPAddress();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Without a local IP, nothing is sent and only an error is logged.
        if (ip != null) {
            YknspStack.SetStringTltv(msg, (short) 100, ip, ip.getBytes().length);

            // For example, AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, which is 12 bytes in tag 101.
            String wifiMac = BasePreference.getInstance().getWifiMac().replace(":","");

            if (wifiMac != null) {
                YknspStack.SetStringTltv(msg, (short) 101, wifiMac, wifiMac.getBytes().length);
            }


            YknspStack.SendMsgByUdp(msg);
            long msgSn = YknspStack.GetMsgHdrIdentify(msg);
            boolean req = YknspStack.GetMsgHdrReqAck(msg);
            Logger.d(TAG, "Dispatch keep alive, send2 mainBox ip:" + ipAddr + ",ackSn:" + msgSn + ",req:" + req);
        } else {
            Logger.e(TAG, "Sorry, DispatchHeartKeepLive get null mIpAddress");
        }

        // This runs on both paths, so the handle from CreateMsg is deleted whether or not it was
        // sent.
        YknspStack.DeleteMsg(msg);
        return true;
    }
}
