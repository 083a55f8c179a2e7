/*
 * Applies a running packet to the current user's equipment and refreshes the UI. It does the same
 * as EpStartRunning but leaves the start time untouched.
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
 * 用报文更新器械运行状态后刷新
 */
public class EpUpdateRunning implements SessionEventHandler {
    protected UserSession epHolder = null;

    @Override
    public boolean procEventInSession(Session session, Session sourceSession, SessionEvent eventMsg) {
        Logger.d("ckmonitor", "EpUpdateRunnig MT:");
        if(eventMsg instanceof ByteArrayMessage){
            ByteArrayMessage msg = (ByteArrayMessage)eventMsg;
            // Precondition: the session must already hold a type 1020 event from a bind, since its
            // data is read without a null check.
            SessionMessage sessionMsg = (SessionMessage)session.getLastEventByType(1020);
            UserSession userSession = sessionMsg.getSessionData();
            ExerciseBase ep = userSession.getEp();
            if(ep != null){
                ep.updateFromPacket(userSession.getUsrOpenId(), msg.getPacket());
                userSession.onRefresh(userSession);
            }

            // True is returned for any ByteArrayMessage, even when the session has no equipment
            // and nothing was updated.
            return true;
        }else{
            return false;
        }
    }

}
