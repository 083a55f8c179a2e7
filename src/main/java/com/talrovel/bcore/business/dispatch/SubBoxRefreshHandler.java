/*
 * Runs NonRunningBusyUserBindHandler, and only when it succeeds with a currentUser set does it
 * upload that user's group sport data with a null openId. The parent's result is returned
 * unchanged.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

/**
 * 子盒刷新处理：父类处理成功后上传分组运动数据
 */
public class SubBoxRefreshHandler extends NonRunningBusyUserBindHandler{
	
	@Override
	public boolean procEventInSession(Session session, Session targetSession,
			SessionEvent dispEvent) {
		boolean res = super.procEventInSession(session, targetSession, dispEvent);
		if(res && currentUser != null){
			currentUser.uploadGroupSportData((String) null);
		}
		return res;
	}
}
