/*
 * Applies a packet-carrying event to the current user's exercise data and then refreshes the user,
 * who is taken from the session's latest 1020 event.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class TeamWordDataHandler implements SessionEventHandler {

    private final String logTag = "ckmonitor";

    @Override
    public boolean procEventInSession(Session session, Session secondSession, SessionEvent event) {
        Logger.d(logTag, "UserTeamWordData MT:");
        boolean ret = false;

        // Events that carry no packet return false here; every packet event returns true below,
        // whether or not the user has an exercise.
        if (!(event instanceof ByteArrayMessage)) {
            return ret;
        }

        ByteArrayMessage eventMsg = (ByteArrayMessage)event;
        SessionMessage curUsrStartEpEventMsg = (SessionMessage)session.getLastEventByType(1020);
        UserSession curUserBean = curUsrStartEpEventMsg.getSessionData();

        if (null != curUserBean.getEp()) {
            // updateFromPacket receives the user's open id along with the packet, and onRefresh
            // runs only after that update.
            curUserBean.getEp().updateFromPacket(curUserBean.getUsrOpenId(), eventMsg.getPacket());
            curUserBean.onRefresh(curUserBean);
        }

        return true;
    }
}
