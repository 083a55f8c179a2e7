/*
 * Marks the start of a run on the user session's equipment and applies the packet to it. It is the
 * base step that EpRestartRunning and EpStartRunningWithFlag reuse after their own preparation.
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
 * 记录器械开始时间，并用报文更新器械状态后刷新
 */
public class EpStartRunning implements SessionEventHandler {

    @Override
    public boolean procEventInSession(Session session, Session sourceSession, SessionEvent eventMsg) {
        Logger.d("ckmonitor", "EpStartRunning MT:");
        if(eventMsg instanceof ByteArrayMessage){
            ByteArrayMessage msg = (ByteArrayMessage)eventMsg;
            SessionMessage sessionMsg = (SessionMessage)session.getLastEventByType(1020);
            UserSession userSession = sessionMsg.getSessionData();
            ExerciseBase ep = userSession.getEp();
            if(ep != null){
                // The start time is set before the packet update, and the refresh comes last, so
                // the UI sees the final state. With no equipment the event still counts as
                // handled.
                ep.markStartTime();
                ep.updateFromPacket(userSession.getUsrOpenId(), msg.getPacket());
                userSession.onRefresh(userSession);
            }
            return true;
        }else{
            return false;
        }
    }

}
