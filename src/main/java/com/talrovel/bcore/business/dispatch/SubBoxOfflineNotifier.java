/*
 * Reacts to a sub-box going offline in two steps. It first broadcasts a new type-1021
 * ConfigMessage through the dispatch SessionManager. Then, only on a box whose father preference
 * is set, it sends a type-2033 UDP message to each sub-box in the stored map. When the triggering
 * event is a TextMessage, its text is taken as the offline sub-box's MAC and carried in every UDP
 * message.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.bean.BoxAddr;
import com.talrovel.bcore.message.ConfigMessage;
import com.talrovel.bcore.message.TextMessage;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

import java.util.HashMap;

public class SubBoxOfflineNotifier implements SessionEventHandler {

    @Override
    public boolean procEventInSession(Session session, Session targetSession,
                                      SessionEvent dispEvent) {
        ConfigMessage configMessage = new ConfigMessage(SessionEvent.createSessionID(),
                1021, true);
        configMessage.setIfBroadcast(true);
        SessionManager.getInstance().dispatch(configMessage);

        String subBoxMAC = null;
        // Any other event type leaves the MAC null, so every sub-box is still notified but field
        // 200 is left out.
        if (dispEvent instanceof TextMessage) {
            subBoxMAC = ((TextMessage) dispEvent).getText();
        }

        notifySubBoxes(subBoxMAC);

        return true;
    }

    private void notifySubBoxes(String subBoxMAC) {
        if (BasePreference.getInstance().getFather()) {
            HashMap<String, BoxAddr> subBoxMap = BasePreference.getInstance().getSubBoxMap();
            // i counts map entries, including those whose message could not be created, so the
            // closing log fires only for an empty map.
            int i = 0;
            if (subBoxMap != null) {
                for (HashMap.Entry entry : subBoxMap.entrySet()) {
                    BoxAddr boxAddr = (BoxAddr) entry.getValue();

                    // Each sub-box gets its own native message. A zero handle means creation
                    // failed, and that box is skipped without sending.
                    long lItem_Msg = YknspStack.CreateMsg();

                    if (lItem_Msg != 0) {
                        Logger.d("dispatch2SubBoxAllUsersOffline subBox mac:" + (String) entry.getKey() + ",ip:" + boxAddr.getIp() + ",port:" + boxAddr.getPort());
                        YknspStack.SetMsgHdrReqAck(lItem_Msg, true);
                        YknspStack.SetMsgHdrMsgType(lItem_Msg, (short) 2033);
                        YknspStack.SetMsgHdrRemotePort(lItem_Msg, (short) boxAddr.getPort());
                        YknspStack.SetMsgHdrRemoteIp(lItem_Msg, boxAddr.getIp());
                        YknspStack.SetMsgHdrRetrans(lItem_Msg, 3);
                        YknspStack.SetMsgHdrSentTimeout(lItem_Msg, 500);

                        if (subBoxMAC != null) {
                            // The length passed is the MAC's byte count in the platform default
                            // charset, not its char count.
                            YknspStack.SetStringTltv(lItem_Msg, (short) 200, subBoxMAC, subBoxMAC.getBytes().length);
                        }
                        YknspStack.sendMsgByUdp(lItem_Msg);
                        // Each handle is freed right after its send, before the next entry is
                        // handled.
                        YknspStack.DeleteMsg(lItem_Msg);
                    }
                    i++;
                }
                if (i == 0) {
                    Logger.d("Sorry, dispatch2SubBoxAllUsersOffline has no any subBox IP in mainBox:");
                }
            }
        }
    }
}
