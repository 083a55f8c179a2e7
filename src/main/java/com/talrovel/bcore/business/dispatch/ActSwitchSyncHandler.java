/*
 * Refreshes the endpoint sync value of the user session held in the session's last type-1020
 * event, then lets UserSwitchActHandler handle the switch and returns its result.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

/**
 * 同步更新endPoint信息后交由父类处理
 */
public class ActSwitchSyncHandler extends UserSwitchActHandler {

	@Override
	public boolean procEventInSession(Session session, Session targetSession,
			SessionEvent dispEvent) {
		SessionMessage sessionMessage = (SessionMessage) session.getLastEventByType(1020);
		//更新节点同步值
		sessionMessage.getSessionData().syncEp();

		return super.procEventInSession(session, targetSession, dispEvent);
	}
}
