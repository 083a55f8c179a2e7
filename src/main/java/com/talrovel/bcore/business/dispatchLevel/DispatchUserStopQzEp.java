/*
 * Acknowledges a user-stop request and does nothing else. Acks are freed; requests get the
 * inherited responseYknspMsg reply and are then freed. No event is dispatched, and both paths
 * return true.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

public class DispatchUserStopQzEp extends DispatchUserLoginQzEp {
    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {
        YknspEventMsg msg = (YknspEventMsg)sessionEvent;
        long yknspMsg = msg.getYknspMsg();

        boolean ifReq = YknspStack.GetMsgHdrReqAck(yknspMsg);
        Logger.d("DispatchUserStopQzEp ifReq："+ifReq);
        //只接收有请求的消息，应答消息直接删除
        if (!ifReq) {
            YknspStack.DeleteMsg(yknspMsg);
            return true;
        }

        //给ep返回值
        responseYknspMsg(yknspMsg);

        YknspStack.DeleteMsg(yknspMsg);

        return true;
    }
}
