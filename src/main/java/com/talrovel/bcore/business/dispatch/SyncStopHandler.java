/*
 * Stops and resets the current user's band, if there is one, then passes the event to
 * PacketAckHandler to send the packet.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

public class SyncStopHandler extends PacketAckHandler {
    @Override
    public boolean procEventInSession(Session session, Session secondSession, SessionEvent event) {
        ByteArrayMessage eventMsg = (ByteArrayMessage)event;

        // Needs a recorded 1020 event with session data, as the parent does; the band is stopped
        // before the send, so it stays stopped even if the send returns zero.
        SessionMessage sm = (SessionMessage)session.getLastEventByType(1020);
        UserSession userSession = sm.getSessionData();

        if (null != userSession.getBand())  {
            userSession.getBand().stop();
            userSession.getBand().reset();
        }

        return super.procEventInSession(session, secondSession, event);
    }
}
