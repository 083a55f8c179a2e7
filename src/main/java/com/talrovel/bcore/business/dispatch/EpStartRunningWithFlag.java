/*
 * Prepares the equipment with the packet using flag -1, then runs the normal start handling, which
 * applies the same packet again through updateFromPacket.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

/**
 * 先用报文以标志-1初始化器械，再按开始运行处理
 */
public class EpStartRunningWithFlag extends EpStartRunning {
    @Override
    public boolean procEventInSession(Session session, Session sourceSession, SessionEvent eventMsg) {
        if(eventMsg instanceof ByteArrayMessage){
            ByteArrayMessage msg = (ByteArrayMessage)eventMsg;
            SessionMessage sessionMsg = (SessionMessage)session.getLastEventByType(1020);
            UserSession userSession = sessionMsg.getSessionData();
            ExerciseBase ep = userSession.getEp();
            if(ep != null){
                // Init with -1 happens before super, so the start time and update in
                // EpStartRunning work on equipment already set up from this packet.
                ep.initWithPacket(msg.getPacket(), -1);
            }
            return super.procEventInSession(session, sourceSession, eventMsg);
        }else{
            return false;
        }
    }
}
