/*
 * Accepts any event, does nothing, and returns true; the table uses it for type 2002 with first
 * value 1 and for 65535 with first value 21.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchNothing implements SessionEventHandler {

    private final static String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session session, Session sessionSrc,SessionEvent event) {
        return true;
    }
}
