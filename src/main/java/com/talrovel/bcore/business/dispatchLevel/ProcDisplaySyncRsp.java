/*
 * Consumes a display-sync response by freeing its native yknsp message and returning true; no
 * field of the message is read.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class ProcDisplaySyncRsp implements SessionEventHandler {

    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {
//当前过程并未使用prevSession

        BasePreference.getInstance().getFather();
        // The cast has no type check, so only YknspEventMsg events may be routed to this handler.
        YknspStack.DeleteMsg(((YknspEventMsg)sessionEvent).getYknspMsg());

        return true;
    }
}
