/*
 * Re-keys a team-work ByteArrayMessage to the device id in its packet and hands it to
 * SessionManager, returning the dispatch result. Any other event type is left alone and gives
 * false.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispathTeamWork implements SessionEventHandler {
    private static final String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session session, Session session1, SessionEvent sessionEvent) {

        boolean ret=false;
        if (sessionEvent instanceof ByteArrayMessage) {
            ByteArrayMessage message = (ByteArrayMessage) sessionEvent;
            YksspPacket packet = message.getPacket();
            Logger.i("teamworkPacktdevicedId = " +packet.getDeviceId());
            // The device id becomes the session id, so each device's team-work packets go to that
            // device's session.
            message.setSessionID(packet.getDeviceId());
            return SessionManager.getInstance().dispatch(sessionEvent);
        }
        return ret;

    }
}
