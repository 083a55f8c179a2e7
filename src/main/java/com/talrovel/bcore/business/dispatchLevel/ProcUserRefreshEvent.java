/*
 * Handles user-refresh messages with an ordering filter on top of the parent's decoder. It looks
 * up the last event of the same type in the current session and drops any message whose serial
 * number is not greater. Otherwise it decodes the profile with index 0 and calls showUserRefresh.
 * Unlike the parent, it never checks the request-ack flag and never sends an acknowledgement.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.session.SessionEvent;
import com.talrovel.session.Session;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.cil.UserProfile;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;

public class ProcUserRefreshEvent extends ProcRemoteUserEvent {
	@Override
	public boolean procEventInSession(Session curSession,Session sendSession, SessionEvent event) {
		UserProfile userProfile = null;
		UiRendering uiRendering = BoxCore.getInstance().getRendering();
		
		// This is the previous event of this type in the session, or null for the first one, in
		// which case no filtering happens.
		YknspEventMsg preUserRefreshEvent = (YknspEventMsg)curSession.getLastEventByType(event.getEventType());
		YknspEventMsg yknspEventMsg  = ((YknspEventMsg) event);
		long rcvEventMsg = yknspEventMsg.getYknspMsg();
		long curEventMsgSn =yknspEventMsg.getYknspMsgSn();
		long preEventMsgSn= 0;
		

		if(null!=preUserRefreshEvent){  
			preEventMsgSn = preUserRefreshEvent.getYknspMsgSn();
			
			// Trace: previous serial 7, current 7 or 5, so the message is dropped; current 8, so
			// it is shown.
			if(filterByYknsspSerialNumer(curEventMsgSn, preEventMsgSn)){
				YknspStack.DeleteMsg(rcvEventMsg);
				Logger.e("Sorry, ProcUserRefreshEvent filter, curMsgSn:"+curEventMsgSn+",preSn:"+preEventMsgSn);
				// Returning false marks the event as not handled. The message has already been
				// freed, so nothing else should use the handle.
				return false;
			}
		}

		short stackEventType = YknspStack.GetMsgHdrMsgType(rcvEventMsg);
		userProfile = decodeYknspMsgBody(rcvEventMsg, 0);
		
		Logger.d("Remote User Event,msgType:"+stackEventType);
				
		Logger.e("showRefresh==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",bindEp:" + userProfile.getBindEpName() + ",action:"
					+ userProfile.getCurActionName() + ",EpWeight:" + userProfile.getEpWeight() + ",sportValue:"
					+ userProfile.getSportValue() + ",heartRate:" + userProfile.getHeartRateValue() + ",kcal:"
					+ userProfile.getKcal()+ "subBox users:"+BoxCore.getInstance().getUsersNums());
		
		if (null != uiRendering)
				uiRendering.showUserRefresh(userProfile);	

		// Freed without any reply being sent.
		YknspStack.DeleteMsg(rcvEventMsg);
		return true;
	}
	
	
	/**
	 * Returns true, meaning drop, when the current serial is equal to or below the previous one,
	 * so duplicates and out-of-order refreshes are both discarded.
	 */
	private boolean filterByYknsspSerialNumer(long curSn,long preSn){
		if(curSn<=preSn)
			return true;

		
		return false;
	}
}
