/*
 * Accepts any event without touching the session and returns true, so the event counts as handled;
 * EventSession uses it for its 0xFFFF rule.
 */
package com.talrovel.bcore.business.filter;

import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

/**
 * 不做处理，直接返回true
 *
 */
public class PassThroughHandler implements SessionEventHandler {

	@Override
	public boolean procEventInSession(Session session,
			Session targetSession, SessionEvent sessionEvent) {
		return true;
	}

}
