/*
 * On a sub box, where getFather is false, this handler switches the UI to its all-offline sync
 * notice. It then sends a display-sync request, message type 2034, over UDP to the stored master
 * box IP, with the Wi-Fi MAC in tag 101. On the master box it does nothing, and it returns true
 * either way.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchDisplaySyncReq implements SessionEventHandler {

    @Override
    public boolean procEventInSession(Session session, Session sessionSrc, SessionEvent event) {
        if(!BasePreference.getInstance().getFather()) {
            UiRendering rendering = BoxCore.getInstance().getRendering();
            // The rendering may not exist yet; the request is still sent without it.
            if(rendering != null) {
                rendering.showUserAllOffline("同步UI显示...");
            }


            String masterIp = BasePreference.getInstance().getMasterboxIp();
            Logger.d("subbox want to request to sync display ui from masterbox:"+masterIp);
            long msg = YknspStack.CreateMsg();
            YknspStack.SetMsgHdrReqAck(msg, true);
            YknspStack.SetMsgHdrMsgType(msg, (short) 2034);
            YknspStack.SetMsgHdrRemotePort(msg, (short) YknspStack.PORT);
            YknspStack.SetMsgHdrRemoteIp(msg, masterIp);
            // Allows up to 4 retransmissions, with a 400 ms sent timeout set on the next line.
            YknspStack.SetMsgHdrRetrans(msg, 4);
            //-------Message header time
            YknspStack.SetMsgHdrSentTimeout(msg, 400);


            // The colons are removed so the MAC matches the format used by the keep-alive message.
            String wifiMac = BasePreference.getInstance().getWifiMac().replace(":","");

            if (wifiMac != null) {
                YknspStack.SetStringTltv(msg, (short) 101, wifiMac, wifiMac.getBytes().length);
            }
            YknspStack.sendMsgByUdp(msg);
            // The handle is deleted right after sending, because nothing reads it later.
            YknspStack.DeleteMsg(msg);
        }
        return true;
    }
}
