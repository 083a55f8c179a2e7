/*
 * Lets UnbindEpHandler unbind the endpoint, then logs the running user and refreshes that user's
 * endpoint sync value.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

/**
 * 解绑端点后更新节点同步值
 */
public class UnbindEndpointHandler extends UnbindEpHandler {
	@Override
	public boolean procEventInSession(Session session, Session targetSession,
			SessionEvent dispEvent) {
		// The parent's result is discarded and true is always returned. currentUser is
		// dereferenced next, so it must be set once the parent has run.
		super.procEventInSession(session, targetSession, dispEvent);
		Logger.d("ckmonitor","running user:"+currentUser.getUsrName()+", unbind ep:"+currentUser.getBindEpName());
		currentUser.syncEp();
		return true;
	}
}
