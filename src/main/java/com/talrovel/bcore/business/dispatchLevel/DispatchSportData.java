/*
 * Forwards a sport-data packet to the session of the equipment it is bound to. The packet's device
 * id is looked up as a sub-id in SportingEquipmentManager. When a bound equipment id comes back,
 * the message is re-keyed to it and dispatched; a null result drops the message.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchSportData implements SessionEventHandler {

    private static final String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {
//当前过程并未使用prevSession

        if (sessionEvent instanceof ByteArrayMessage) {
            String bindDevId = "";

            ByteArrayMessage message = (ByteArrayMessage)sessionEvent;
            YksspPacket request = message.getPacket();
            bindDevId = SportingEquipmentManager.getInstance().getEquipmentIdBySubId(request.getDeviceId());
            if (bindDevId != null) {
                message.setSessionID(bindDevId);
                SessionManager.getInstance().dispatch(message);
            }

            // Returned even when no bound equipment was found; only events that are not
            // ByteArrayMessage give false.
            return true;
        }

        return false;
    }
}
