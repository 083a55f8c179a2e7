/*
 * Handles sub-box address messages. For a request, it stores the sub-box MAC against the IP and
 * port found in the message header, then acks by sending the same message back as a reply. For a
 * reply, it frees the message and pushes event 2002 for the default YKNSP session into
 * DispatchLevelMap.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;
import com.talrovel.session.Session;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.Logger;

public class ProcSlaveBoxIpGot implements SessionEventHandler {
	private final static String TAG = "ckmonitor";

	@Override
	public boolean procEventInSession(Session curSession, Session sendSession,SessionEvent event) {
		long rcvEventMsg = ((YknspEventMsg) event).getYknspMsg();

		if (YknspStack.GetMsgHdrReqAck(rcvEventMsg)) {
			// The IP in tag 100 is only logged; the address that gets saved comes from the message
			// header.
			String subBoxIp = YknspStack.GetStringTltv(rcvEventMsg, (short) 100);// subbox ip
			String subBoxMac = YknspStack.GetStringTltv(rcvEventMsg, (short) 101);

			SportingEquipmentManager.getInstance().saveSubBoxIp(subBoxMac,
					YknspStack.GetMsgHdrRemoteIpString(rcvEventMsg),
					YknspStack.GetMsgHdrRemotePort(rcvEventMsg));

			long ackSn = YknspStack.GetMsgHdrIdentify(rcvEventMsg);
			Logger.d(TAG, " ProcSlaveBoxIpGot from subBox"+ ", msgType:" + YknspStack.GetMsgHdrMsgType(rcvEventMsg) + ",subBoxIp:" + subBoxIp + ",subBoxMac:"
							+ subBoxMac + ",ackSn:" + ackSn + ",from:"
							+ YknspStack.GetMsgHdrRemoteIpString(rcvEventMsg) + ",from port:"
							+ YknspStack.GetMsgHdrRemotePort(rcvEventMsg));

			// resp
			YknspStack.SetMsgHdrReqAck(rcvEventMsg, false);
			// The request's own identify is echoed so the sub-box can match the reply to its
			// request.
			YknspStack.SetMsgHdrIdentify(rcvEventMsg, ackSn);
			YknspStack.SendMsgByUdp(rcvEventMsg);
			YknspStack.DeleteMsg(rcvEventMsg);
		} else {
			// The reply's content is not read, so it is freed before the follow-up event is
			// queued.
			YknspStack.DeleteMsg(rcvEventMsg);
			SessionEvent masterInitEvent = new SessionEvent(
					"YknspStackDefaultSession", 2002, true);
			DispatchLevelMap.getInstance().pushEvent(masterInitEvent);
		}

		return true;
	}

}
