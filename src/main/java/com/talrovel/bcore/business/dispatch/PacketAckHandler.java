/*
 * Sends the packet in a packet-carrying event through the user session held by the session's
 * latest 1020 event, and refreshes heart rate after a send that returns nonzero.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class PacketAckHandler implements SessionEventHandler {
    @Override
    public boolean procEventInSession(Session session, Session secondSession, SessionEvent event) {
        boolean ret = false;
        // Any other event type skips all of this and returns false.
        if (event instanceof ByteArrayMessage) {
            ByteArrayMessage bam = (ByteArrayMessage)event;
            YksspPacket tmpPacket = bam.getPacket();

            // Requires that a 1020 event with session data has already been recorded, because both
            // are used here without a null check.
            SessionMessage sm = (SessionMessage)session.getLastEventByType(1020);
            UserSession userSession = sm.getSessionData();

            if (userSession.sendPacket(tmpPacket) != 0) {

                userSession.onRefreshHeartRate(userSession);
                // Returns true only when the send returned nonzero and isTmEp holds; otherwise it
                // returns false, even after the refresh has run.
                if(userSession.isTmEp()){
                    ret	= true;
                }
            }
        }
        return ret;
    }
}
