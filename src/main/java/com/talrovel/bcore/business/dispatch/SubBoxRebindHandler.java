/*
 * Runs the NonRunningUserVerifyHandler check. Only when it succeeds and leaves a currentUser does
 * it upload that user's group sport data under the inherited openId, and it returns the parent's
 * result.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

/**
 * 校验成功后上传分组运动数据
 */
public class SubBoxRebindHandler extends NonRunningUserVerifyHandler{
	@Override
	public boolean procEventInSession(Session session, Session targetSession,
			SessionEvent dispEvent) {
		boolean res = super.procEventInSession(session, targetSession, dispEvent);
		if(res && currentUser != null){
			currentUser.uploadGroupSportData(openId);
		}
		return res;
	}
}
