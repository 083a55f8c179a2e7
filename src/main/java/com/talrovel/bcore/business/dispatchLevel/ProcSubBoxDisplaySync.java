/*
 * Acts only on the master box (BasePreference.getFather() true). It reads the requesting sub-box
 * MAC from tag 101 and returns the message as a reply over UDP. It then dispatches a broadcast
 * StringMessage of type 1032 that carries that MAC. On any other box the message is just freed.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;
import com.talrovel.session.Session;
import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.message.StringMessage;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;

public class ProcSubBoxDisplaySync implements SessionEventHandler {

	@Override
	public boolean procEventInSession(Session curSession, Session sendSession,SessionEvent event) {
		boolean isMasterBox = BasePreference.getInstance().getFather();
		
		long rcvEventMsg = ((YknspEventMsg) event).getYknspMsg();
		if(isMasterBox){//master box to send display info to subbox
			String macFrom = YknspStack.GetStringTltv(rcvEventMsg, (short) 101) ;
			
			Logger.d("masterbox recv display sync req from subox:"+YknspStack.GetMsgHdrRemoteIpString(rcvEventMsg)+
				  	",port:"+YknspStack.GetMsgHdrRemotePort(rcvEventMsg)+",macfrom:"+macFrom);
	
			// The incoming request-ack flag is not checked. The message is sent back with the flag
			// cleared, and the identify and body are left as received.
			YknspStack.SetMsgHdrReqAck(rcvEventMsg, false);
			YknspStack.SendMsgByUdp(rcvEventMsg);
			
			// The requester's MAC travels as the message text, and the message is broadcast to the
			// sessions rather than sent to one.
			StringMessage boxRemoteDispalyMsg = new StringMessage(SessionEvent.createSessionID(),
					1032, true,macFrom);
			boxRemoteDispalyMsg.setIfBroadcast(true);
			
			SessionManager.getInstance().dispatch(boxRemoteDispalyMsg);	
		}
		
		// Reached on both master and non-master boxes, after the reply send on the master, so the
		// handle is freed exactly once here.
		YknspStack.DeleteMsg(rcvEventMsg);
		return true;
	}

}
