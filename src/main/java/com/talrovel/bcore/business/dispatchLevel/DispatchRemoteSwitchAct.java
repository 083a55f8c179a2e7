/*
 * Routes a remote switch-action request. A ThreeStringMessage gets a sporting action built from
 * its third string as its callback, is re-keyed to the session named by its first string, and is
 * passed to SessionManager. Any other event is ignored, and true is returned either way.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.message.ThreeStringMessage;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchRemoteSwitchAct implements SessionEventHandler {

    private static final String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {
//当前过程并未使用prevSession

        if (sessionEvent instanceof ThreeStringMessage) {
            Logger.d(TAG, "DispatchRemoteSwitchAct");

            ThreeStringMessage message = (ThreeStringMessage)sessionEvent;
            // The callback is set before dispatch, so whatever handles the message in the target
            // session finds it there.
            message.setCallback(SportingEquipmentManager.getInstance().createSportingAction(message.getThird()));

            message.setSessionID(message.getFirst());
            SessionManager.getInstance().dispatch(message);
        }

        return true;
    }
}
