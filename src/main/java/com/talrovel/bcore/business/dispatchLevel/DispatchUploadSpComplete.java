/*
 * Handles a sub-box notice that a sport upload has finished. For a request, it asks the UI to show
 * the completion if a renderer is set, then turns the same message into an ack with the same
 * identify and sends it back by UDP. The handle is freed whether it held a request or an ack. A
 * zero handle is skipped, and every event returns true.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchUploadSpComplete implements SessionEventHandler {

    private static final String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {
//当前过程并未使用prevSession
        if (sessionEvent instanceof YknspEventMsg) {
            UiRendering rendering = BoxCore.getInstance().getRendering();

            YknspEventMsg msg = (YknspEventMsg)sessionEvent;
            long yknspMsg = msg.getYknspMsg();
            // A zero handle is treated as no native message, so nothing is sent or deleted.
            if(yknspMsg != 0) {
                if(YknspStack.GetMsgHdrReqAck(yknspMsg)) {
                    Logger.d(TAG, "DispatchUploadSpComplete subBox should notify to ui");

                    if (rendering != null) {
                        //主页面刷新界面上传过程提示
                        rendering.showUserUploadSportComplete();
                    }

                    // The identify is read and written back unchanged, so the reply carries the
                    // same serial number as the request.
                    long curSno = YknspStack.GetMsgHdrIdentify(yknspMsg);

                    YknspStack.SetMsgHdrReqAck(yknspMsg, false);
                    YknspStack.SetMsgHdrIdentify(yknspMsg, curSno);

                    //subBox需要针对这一条发送的四键知会，回个应答
                    YknspStack.SendMsgByUdp(yknspMsg);
                }
                YknspStack.DeleteMsg(yknspMsg);
            }
            return true;
        }

        return true;
    }
}
