/*
 * On a ThreeStringMessage, switches the bound user's exercise to a new account taken from the
 * message callback, resets the ep, and notifies the GUI. The user comes from the session's latest
 * type-1020 message and is kept in currentUser.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.message.ThreeStringMessage;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class UserSwitchActHandler implements SessionEventHandler {
	protected UserSession currentUser=null;
	
	@Override
	public boolean procEventInSession(Session session, Session linkedSession,SessionEvent event) {
		if(event instanceof ThreeStringMessage)
		{
			ThreeStringMessage actionMsg=(ThreeStringMessage)event;
			SessionMessage bindMsg=(SessionMessage)session.getLastEventByType(1020);
			// Requires a type-1020 message on the session; its user is read without a null check.
			currentUser=bindMsg.getSessionData();//获取锁定的用户
			Logger.d("ckmonitor","UserSwitchAct user:"+currentUser.getUsrName()+",band:"+StringUtils.toTen(currentUser.getUsrBandId())+",ep:"+currentUser.getBindEpName()+",msgtype:"+event.getEventType());
			//重置一些数据
			
			if(currentUser.getEp()!=null)
			{
				// The callback value becomes the ep's account, and reset then moves the exercise
				// back to its first group.
				currentUser.getEp().setAccount(actionMsg.getCallback());//切换到新的运动账户
				currentUser.getEp().reset();//跳到第一组
			}
        	//向GUI发送用户更换运动方式的事件
			currentUser.onSwitchAction(currentUser);
			// The GUI switch event is sent even when the user has no ep.
			return true;
		}
		return false;
	}
	

}
