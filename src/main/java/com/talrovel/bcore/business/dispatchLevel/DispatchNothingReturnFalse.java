/*
 * Logs an error and returns false. The table routes type 1031 with first value 20 here, while 1031
 * with first value 0 goes to DispatchDisplaySyncReq.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchNothingReturnFalse implements SessionEventHandler {

    private final static String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session session, Session sessionSrc,SessionEvent event) {

        Logger.e("ignore the subobx ui sync request in gymconfigure init status");


        return false;
    }
}
