/*
 * Handles a session event by writing one error-level log line and reporting it as handled, without
 * reading or changing either session or the event itself.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

/**
 * Registered for event 2002 with first argument 10. It only logs and always returns true.
 */
public class DispatchNothingLogged implements SessionEventHandler {

    private final static String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session session, Session sessionSrc,SessionEvent event) {

        Logger.e("subbox got mainbox ip rsp in waiting");


        return true;
    }
}
