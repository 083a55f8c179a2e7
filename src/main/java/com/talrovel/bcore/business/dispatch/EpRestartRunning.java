/*
 * Starts a new set: clears the equipment count and advances its group, then runs the normal start
 * handling on the same packet.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

/**
 * 清零计数并进入下一组，再按开始运行处理
 */
public class EpRestartRunning extends EpStartRunning {
    @Override
    public boolean procEventInSession(Session session, Session sourceSession, SessionEvent eventMsg) {
        if(eventMsg instanceof ByteArrayMessage){
            ByteArrayMessage msg = (ByteArrayMessage)eventMsg;
            SessionMessage sessionMsg = (SessionMessage)session.getLastEventByType(1020);
            UserSession userSession = sessionMsg.getSessionData();
            ExerciseBase ep = userSession.getEp();
            if(ep != null){
                // The count is cleared before super runs, so the start time and packet update in
                // EpStartRunning land on a zeroed count. Both lookups fetch the same type 1020
                // event.
                ep.resetCount();
                ep.incrementGroup();
            }
            return super.procEventInSession(session, sourceSession, eventMsg);
        }else{
            return false;
        }
    }
}
