/*
 * Guards a logout ConfigMessage before the timeout handling, letting it through only when it
 * matches the session's current binding. If the message value names an ep id, it must equal the
 * bound ep id. Without an ep id, the unbind is rejected only when the bind and unbind sources are
 * both known and differ. A session without a type-1020 message skips the checks entirely, and
 * every accepted case is delegated to NonRunningUserTimeoutHandler.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.message.ConfigMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

public class NonRunningUserLogoutHandler extends NonRunningUserTimeoutHandler {
	
	@Override
	public boolean procEventInSession(Session session, Session linkedSession,SessionEvent event) {
		Logger.d("ckmonitor", "enter NonRunningUserLogout:: band:"+event.getEventStartTime());
		SessionMessage bindMsg=(SessionMessage)session.getLastEventByType(1020);

		// The event is assumed to be a ConfigMessage; any other type makes this cast throw.
		ConfigMessage bindEpMsg=(ConfigMessage)event;
		//判断绑定和解绑定的equipment ID是否一致
		if(bindMsg!=null && bindEpMsg!=null)
	    {
			UserSession userSession=bindMsg.getSessionData();
			String unbindEpId=bindEpMsg.getValue();
			if(unbindEpId!=null)
			{
				if(!userSession.getEp().getEpId().equals(unbindEpId))
				{
					Logger.e("Sorry, NonRunningUserLogout invalide, bindEpid:"+userSession.getEp().getEpId()+", unbindEpid:"+unbindEpId);
					return false;
				}
			}
			else
			{
				// Example: a bind from "http" and an unbind from "local" is rejected; if either
				// source is null, the unbind goes ahead.
				String bindEventFrom=bindMsg.getEventFrom();
				String unbindEventFrom=bindEpMsg.getEventFrom();
				Logger.e("Sorry, NonRunningUserLogout unbindEpId == null, bindEpid:"+userSession.getEp().getEpId()+", try to compared bindEventFrom:"+bindEventFrom+",unbindEventFrom:"+unbindEventFrom);
				//只有在bindEventFrom和unbindEventFrom两者都不为null并且都不一样的时候，忽略此次解绑
				if(bindEventFrom!= null && unbindEventFrom!= null && !(bindEventFrom.equals(unbindEventFrom)))
				{
					Logger.e("Sorry, NonRunningUserLogout invalide, bindEventFrom:"+bindEventFrom+", unbindEventFrom:"+unbindEventFrom);
					return false;
				}
			}
	    }
		
		return super.procEventInSession(session, linkedSession, event);
	}
	

}
