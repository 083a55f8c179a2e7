/*
 * Handles a sport-data event by marking the user session from the session's last type-1020 event
 * as resting, then syncing its endpoint and, only when isTmEp is true, its band.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

/**
 * 更新用户会话状态并同步端点
 */
public class SportDataHandler implements SessionEventHandler{

	@Override
	public boolean procEventInSession(Session session, Session targetSession, SessionEvent sessionEvent) {
		SessionMessage sessionMessage = (SessionMessage) session.getLastEventByType(1020);
		UserSession userSession = sessionMessage.getSessionData();
		userSession.onResting(userSession);
		//更新节点同步值
		userSession.syncEp();
		if(userSession.isTmEp()){
			userSession.syncBand();
		}
		// The event always counts as handled, whatever the sync steps did.
		return true;
	}
}
