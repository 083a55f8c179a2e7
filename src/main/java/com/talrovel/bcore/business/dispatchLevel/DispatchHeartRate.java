package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

/**
 * Sets the device ID as the session ID of a heart-rate byte message. SessionManager then
 * dispatches the message under that ID.
 */
public class DispatchHeartRate implements SessionEventHandler {

    private static final String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session session, Session sessionSrc,SessionEvent event) {

        if(event instanceof ByteArrayMessage){
            ByteArrayMessage message = (ByteArrayMessage) event;
            message.setSessionID(message.getPacket().getDeviceId());
            return SessionManager.getInstance().dispatch(event);
        }

        // Events that are not a ByteArrayMessage return false.
        return false;
    }
}
