/*
 * Sends the same gym configuration request as the parent handler, but returns false where the
 * parent returns true.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

public class GymConfigRequestAgain extends GymConfigRequest {
    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {
        super.procEventInSession(currSession,prevSession,sessionEvent);
        return false;
    }
}
