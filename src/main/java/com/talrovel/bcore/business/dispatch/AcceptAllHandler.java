/*
 * Accepts every event by returning true at once, without reading or changing either session or the
 * event.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class AcceptAllHandler implements SessionEventHandler {
    @Override
    public boolean procEventInSession(Session session, Session caller, SessionEvent event) {
        return true;
    }
}
