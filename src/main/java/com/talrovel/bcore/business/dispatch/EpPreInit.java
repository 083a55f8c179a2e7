/*
 * Hands an incoming packet to the equipment of the current user session as its first setup. The
 * equipment is found through the session's latest type 1020 event, which the bind handlers
 * dispatch.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

/**
 * 器械预初始化：用收到的报文初始化当前用户绑定的器械
 */
public class EpPreInit implements SessionEventHandler {

    @Override
    public boolean procEventInSession(Session session, Session sourceSession, SessionEvent eventMsg) {
        Logger.d("ckmonitor", "EpPreInit MT:");
        if(eventMsg instanceof ByteArrayMessage){
            ByteArrayMessage msg = (ByteArrayMessage)eventMsg;
            // Precondition: the session must already hold a type 1020 event, since the result is
            // cast and used without a null check.
            SessionMessage sessionMsg = (SessionMessage)session.getLastEventByType(1020);
            UserSession userSession = sessionMsg.getSessionData();
            ExerciseBase ep = userSession.getEp();
            if(ep != null){
                // Flag 0 is used here, while EpStartRunningWithFlag passes -1. The UI is refreshed
                // only for simulated equipment.
                ep.initWithPacket(msg.getPacket(), 0);
                if(ep.isSimulated()){
                    userSession.onRefresh(userSession);
                }
            }
            return true;
        }else{
            return false;
        }

    }

}
