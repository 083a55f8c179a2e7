/*
 * Sends the gym configuration request, built from the stored app version description, board id and
 * Wi-Fi MAC. The handler reads nothing from the event and returns true.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class GymConfigRequest implements SessionEventHandler {
    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {

        // The fully qualified name is needed because this handler class has the same simple name
        // as the network request class.
        com.talrovel.bcore.network.request.GymConfigRequest.create().requestGymConfig(
                BasePreference.getInstance().getAppVersionDescribe(),
                BasePreference.getInstance().getBoardId(),
                BasePreference.getInstance().getWifiMac());

        return true;
    }
}
