/*
 * Handles a newly received main box IP. It stores the pair's first value as the master box IP,
 * then posts a DefaultStringPairMessage of type 1017 through DispatchLevelMap, so the 1017 rows
 * run DispatchHeartKeepLive against that IP without waiting for the stored value.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.message.DefaultStringPairMessage;
import com.talrovel.bcore.message.StringPairMessage;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchMasterBoxIpGot implements SessionEventHandler {

    private static final String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session session, Session sessionSrc, SessionEvent event) {
        // Precondition: the event must be a StringPairMessage, or this cast throws.
        StringPairMessage stringPairMessage = (StringPairMessage) event;
        Logger.d("ckmonitor"," DispatchMasterBoxIpGot subBox got mainBox new IP:" + stringPairMessage.getFirst());
        BasePreference.getInstance().setMasterboxIp(stringPairMessage.getFirst());

        // The IP and the second value are passed through unchanged.
        DefaultStringPairMessage message =new DefaultStringPairMessage("YknspStackDefaultSession",1017,true,stringPairMessage.getFirst(),stringPairMessage.getSecond());
        DispatchLevelMap.getInstance().pushEvent(message);

        return true;
    }
}
