/*
 * Logs the header fields of the protocol message carried by a YknspEventMsg, then deletes that
 * message and returns true.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchDelMsg implements SessionEventHandler {
	
	private final static String TAG = "ckmonitor";
	
	@Override
	public boolean procEventInSession(Session session, Session sessionSrc,SessionEvent event) {
		// Precondition: the event must be a YknspEventMsg, or the cast throws; the long is a
		// message handle passed to every YknspStack call below.
		long msg = ((YknspEventMsg)event).getYknspMsg();
		short msgType = YknspStack.GetMsgHdrMsgType(msg);
		String szSrcSn = YknspStack.GetMsgHdrSessionId(msg);
		boolean req = YknspStack.GetMsgHdrReqAck(msg);
		Logger.d(TAG,"DispatchDelMsg msghandle:"+msg+",msgType:"+msgType+",req:"+req+",ssid:"+szSrcSn);
		// All header fields are read before this call, and the handle is not used after it.
		YknspStack.DeleteMsg(msg);
		return true;
	}
}
