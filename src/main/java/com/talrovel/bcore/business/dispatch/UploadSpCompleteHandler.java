/*
 * Handles an upload-sport-complete event in one of two ways, chosen by the native message handle
 * inside a YknspEventMsg. With a zero handle, this box shows the completion on its UI and forwards
 * the same event type over UDP to the sub-boxes in SportingEquipmentManager's map, except itself.
 * With any other handle, the event is treated as a sub-box acknowledgement and the handle is only
 * freed. Events of other classes are ignored.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.bean.BoxAddr;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

import java.util.HashMap;

public class UploadSpCompleteHandler implements SessionEventHandler {

    @Override
    public boolean procEventInSession(Session session, Session targetSession,
                                      SessionEvent dispEvent) {

        if (dispEvent instanceof YknspEventMsg) {
            long lItem_Msg = ((YknspEventMsg) dispEvent).getYknspMsg();
            if (lItem_Msg == 0) {
                UiRendering uiRendering = BoxCore.getInstance().getRendering();
                Logger.d("ckmonitor", "ProcUploadSpComplete should notify to ui");
                // A missing renderer skips only the UI step; sub-boxes are still notified.
                if (uiRendering != null) {
                    uiRendering.showUserUploadSportComplete();
                }
                // 组建UDP消息,转发给子盒UI
                lItem_Msg = YknspStack.CreateMsg();
                // The header is filled once here; sendToSubBoxes only overwrites the destination
                // IP and port for each box.
                YknspStack.SetMsgHdrReqAck(lItem_Msg, true);
                YknspStack.SetMsgHdrMsgType(lItem_Msg, (short) dispEvent.getEventType());
                // 7000 is the default; sendToSubBoxes sets each box's own port where it has one.
                YknspStack.SetMsgHdrRemotePort(lItem_Msg, (short) YknspStack.PORT);
                YknspStack.SetMsgHdrRetrans(lItem_Msg, 3);
                YknspStack.SetMsgHdrSentTimeout(lItem_Msg, 500);
                sendToSubBoxes(lItem_Msg);
                // One native message serves all sub-boxes and is freed once, after the loop has
                // sent every copy.
                YknspStack.DeleteMsg(lItem_Msg);

            } else {
                Logger.d("ckmonitor", "recv subBox ProcUploadSpComplete ack");
                YknspStack.DeleteMsg(lItem_Msg);
            }
        }

        // Returns true on every path, including events that are not YknspEventMsg.
        return true;
    }

    private void sendToSubBoxes(long yknspMsg) {
        HashMap<String, BoxAddr> subBoxMap = SportingEquipmentManager.getInstance().getSubBoxMap();
        if (subBoxMap != null) {
            for (HashMap.Entry entry : subBoxMap.entrySet()) {
                String mac = (String) entry.getKey();
                BoxAddr boxAddr = (BoxAddr) entry.getValue();
                // An entry whose MAC equals this box's own Wi-Fi MAC is skipped, so the main box
                // never sends to itself.
                if (!mac.equals(BasePreference.getInstance().getWifiMac())) {
                    Logger.d("ckmonitor", "send to subBox notify to UI ip:" + boxAddr.getIp() + ",port:" + boxAddr.getPort()+",mac:"+mac);
                    YknspStack.SetMsgHdrRemoteIp(yknspMsg, boxAddr.getIp());
                    // A zero port sends to the default 7000.
                    YknspStack.SetMsgHdrRemotePort(yknspMsg, (short) (boxAddr.getPort() != 0 ? boxAddr.getPort() : YknspStack.PORT));
                    // Each send uses the IP and port just set, so both setters must stay before
                    // it.
                    YknspStack.SendMsgByUdp(yknspMsg);
                } else {
                    Logger.e("ckmonitor", "main box no need dispatch to itself, ip:" + boxAddr.getIp() + ",mac:" + mac);
                }
            }
        } else {
            Logger.e("ckmonitor", "No subBox now...");
        }
    }
}
