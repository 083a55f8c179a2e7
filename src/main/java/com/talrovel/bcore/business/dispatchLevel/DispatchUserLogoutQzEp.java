/*
 * Logs a user off equipment. Acks are freed without action. For a request, it reads the equipment
 * id and the user open id, falling back to the band id when the open id is absent. It then
 * dispatches a ConfigMessage with code 1030, keyed by that id, with the yknsp session id as name,
 * the equipment id as value and the sender address as source. Finally it answers the request
 * through responseYknspMsg and frees the handle.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.message.ConfigMessage;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

public class DispatchUserLogoutQzEp extends DispatchUserLoginQzEp {
    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {

        String userOpenId = null;
        String depId = null;

        YknspEventMsg msg = (YknspEventMsg)sessionEvent;
        long yknspMsg = msg.getYknspMsg();

        //只接收有请求的消息，应答消息直接删除
        if(!YknspStack.GetMsgHdrReqAck(yknspMsg)){
            YknspStack.DeleteMsg(yknspMsg);
            return true;
        }

        depId = YknspStack.GetStringTltv(yknspMsg, (short) 136);

        userOpenId = YknspStack.GetStringTltv(yknspMsg, (short) 114);
        Logger.d("DispatchUserLogoutQzEp userOpenId:" + userOpenId + ",yknsp ssid:" + YknspStack.GetMsgHdrSessionId(yknspMsg)
            + ",epid:" + depId);

        // The band id takes the open id's place as the message key; if both are absent, the key
        // passed to ConfigMessage is null.
        if(userOpenId == null) {
            //进到这一步，就是必定是bandid下线
            userOpenId = YknspStack.GetStringTltv(yknspMsg, (short) 112);
            Logger.d("DispatchUserLogoutQzEp userOpenId==null, so try to bandid:" + userOpenId + ",epid:" + depId);
        }

        ConfigMessage message = new ConfigMessage(userOpenId, 1030, true);
        if(message != null) {
            message.setName(YknspStack.GetMsgHdrSessionId(yknspMsg));
            message.setValue(depId);

            message.setEventFrom(YknspStack.GetMsgHdrRemoteIp(yknspMsg) + "");
        }
        SessionManager.getInstance().dispatch(message);

        responseYknspMsg(yknspMsg);

        YknspStack.DeleteMsg(yknspMsg);
        return true;
    }
}
