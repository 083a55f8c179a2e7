/*
 * Session event that wraps a Yknsp message held as a long and caches, at construction, the
 * identify value from its header as a serial number.
 */
package com.talrovel.bcore.message;

import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.session.SessionEvent;

//Yknsp协议产生、消费期间需要传递的：应用层事件消息封装
public class YknspEventMsg extends SessionEvent {
    private long   yknspMsg    = 0;
    private long   yknspMsgSn  = 0;

    public YknspEventMsg(String sessionId, int eventId, boolean broadcast, long msg) {
        super(sessionId, eventId, broadcast);
        yknspMsg = msg;
        // A zero message is not passed to GetMsgHdrIdentify, so its serial number stays 0.
        if(yknspMsg != 0)
           yknspMsgSn = YknspStack.GetMsgHdrIdentify(msg);
    }

    public long getYknspMsg() {
        return yknspMsg;
    }

    public long getYknspMsgSn() {
        return yknspMsgSn;
    }
}
