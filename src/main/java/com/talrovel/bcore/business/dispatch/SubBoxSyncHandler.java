/*
 * Starts a user sync when a string event carries the same token as the current user's exercise,
 * using the session's latest 1020 event to find that user.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.message.StringMessage;
import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class SubBoxSyncHandler implements SessionEventHandler {
    @Override
    public boolean procEventInSession(Session session, Session secondSession, SessionEvent event) {
        // The event is cast without a type check, so it must be a StringMessage; in the rule table
        // this handler serves only 1032 events.
        StringMessage eventMsg = (StringMessage)event;

        SessionMessage sessionMessage = (SessionMessage)session.getLastEventByType(1020);
        if(null == sessionMessage){
            Logger.e("ckmonitor", "Sorry, UserSyncUi curUsrBindEpEventMsg == null");
            return false;
        }

        UserSession curUserBean = sessionMessage.getSessionData();
        if (null == curUserBean) {
            Logger.e("ckmonitor", "Sorry, UserSyncUi curUserBean == null");
            return false;
        }

        String mac = eventMsg.getValue();
        ExerciseBase teamExB = curUserBean.getEp();
        // The token comparison ignores case, so a value of ab12 matches a token of AB12; a missing
        // exercise or token skips the sync.
        if(null != teamExB && teamExB.getUserToken() != null && teamExB.getUserToken().equalsIgnoreCase(mac)){
            Logger.d("UserSyncUi dispatch2SubBoxSyncUi subBox mac:" + mac);
            curUserBean.onUserSync(curUserBean);
        }

        // Returns false on every path, including after a sync.
        return false;
    }
}
