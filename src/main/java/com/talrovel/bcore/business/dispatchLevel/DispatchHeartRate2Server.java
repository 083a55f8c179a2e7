/*
 * Takes no action and returns false for every event; it holds no state besides its TAG constant.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchHeartRate2Server implements SessionEventHandler {

    private static final String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session session, Session sessionSrc,SessionEvent event) {

        return false;
    }
}
