/*
 * Answers a remote user request and re-queues it as a new event. Acks are freed. A request is
 * turned into an ack on the same handle and sent by UDP. That same handle is then wrapped in a new
 * YknspEventMsg keyed by "remote:" plus the user open id and pushed to DispatchLevelMap. The
 * handle is not deleted here, because it travels on with the new event.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchRemoteUserEvent implements SessionEventHandler {

    private static final String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {
//当前过程并未使用prevSession

        YknspEventMsg msg = (YknspEventMsg)sessionEvent;
        long yknspMsg = msg.getYknspMsg();

        //只接收有请求的消息，应答消息直接删除
        if(!YknspStack.GetMsgHdrReqAck(yknspMsg)){
            YknspStack.DeleteMsg(yknspMsg);
            return true;
        }

        // Clearing the flag makes the request its own reply, so the ack keeps the request's
        // header.
        YknspStack.SetMsgHdrReqAck(yknspMsg,false);
        YknspStack.SendMsgByUdp(yknspMsg);

        int failCode = 0;
        String usrOpenId = null;

        usrOpenId = YknspStack.GetStringTltv(yknspMsg, (short) 114);
        Logger.d(TAG, "dispatchRemoteUserEvent ET_USRUI_REFRESH:" + usrOpenId);
        msg = new YknspEventMsg("remote:"+usrOpenId, 2032, true, yknspMsg);
        DispatchLevelMap.getInstance().pushEvent(msg);

        return true;
    }
}
