/*
 * Logs that the keep-alive to the main box timed out, constructs a new IpReporter without keeping
 * a reference to it, and returns true.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.network.IpReporter;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchKeepLiveTimeout implements SessionEventHandler {

    private final static String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session session, Session sessionSrc,SessionEvent event) {

        Logger.d(TAG,"KeepLive timeout, maybe mainBox is offline or IP is changed, should request the mainBox IP again...");
        // Only the constructor's effects matter here, because the instance is discarded at once.
        new IpReporter();
        return true;
    }
}
