/*
 * Unbinds the user held in the session's latest type-1020 message and keeps that user in
 * currentUser. The GUI gets an offline event unless the event is a ConfigMessage with enabled set
 * to false, which the bind handlers dispatch to a displaced session after they have already taken
 * its user offline. The band is synced in every case and the handler returns true.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.message.ConfigMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class UnbindEpHandler implements SessionEventHandler {
	protected UserSession currentUser=null;
	
	@Override
	public boolean procEventInSession(Session session, Session linkedSession,SessionEvent event) {
		boolean unbindFromUI=true;
		// Requires a type-1020 message on the session; the user it holds is dereferenced without
		// checks.
		SessionMessage bindMsg=(SessionMessage)session.getLastEventByType(1020);
		currentUser=bindMsg.getSessionData();//获取锁定的用户
		Logger.d("ckmonitor","user:"+currentUser.getUsrName()+",sessionid:"+session.getSessionID()+",band:"+StringUtils.toTen(currentUser.getUsrBandId())+
						",unbind ep:"+currentUser.getBindEpName()+",msgtype:"+event.getEventType());
		
		//是否是在GUI主动解绑定器材的
		if(currentUser.getBand()!=null)
		{
			unbindFromUI=true;//如果配备了手环，不管什么解绑，就当做从UI主动解绑的
		}
					
		if (event instanceof ConfigMessage)
		{
			ConfigMessage cfgMsg=(ConfigMessage)event;
			// A disabled ConfigMessage means another binding displaced this session and has
			// already sent the offline event, so a second one is skipped.
			if (!cfgMsg.isEnabled())
			{
				unbindFromUI=false;
			}
		}
		
    	//向GUI发送用户下线事件
		if(unbindFromUI)
			currentUser.onUserOffline(currentUser);

		// Runs whether or not an offline event was sent.
		currentUser.syncBand();
		return true;
	}
	

}
