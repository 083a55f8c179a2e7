/*
 * Handles the end of a bind for band wearers by moving the user onto a fresh self-training ep
 * rather than unbinding. The new ep's id is the band id followed by the device MAC. A new
 * type-1020 SessionMessage is dispatched, addressed by band id and linked to that id. Users on a
 * tm ep or without a band fall through to the plain UnbindEpHandler.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

public class NonRunningUserTimeoutHandler extends UnbindEpHandler {

	@Override
	public boolean procEventInSession(Session session, Session linkedSession,SessionEvent event) {
		Logger.d("ckmonitor", "enter NonRunningUserTimeout:: band:"+event.getEventStartTime());
		// Requires a type-1020 message on the session; it is dereferenced without a null check.
		SessionMessage bindMsg=(SessionMessage)session.getLastEventByType(1020);
		UserSession userSession=bindMsg.getSessionData();
		if(userSession.isTmEp()||userSession.getBand()==null)//如果不是手环用户，走正常的解绑
			return super.procEventInSession(session, linkedSession, event);
		
		//获取原来的运动器材
		ExerciseBase ep=userSession.getEp();
		// Example: band id B1 and device MAC M1 give the session id B1M1.
		String newSessionId=userSession.getUsrBandId()+ep.getDeviceMac();
		ExerciseBase newEp = SportingEquipmentManager.getInstance().createSelfTrainEp( newSessionId, ep.getUserToken());//创建自由训练器材
		newEp.setGymAddr(userSession.getGymAddr());
		
		//从新开一个自由训练器材
		Logger.d("ckmonitor", "NonRunningUserTimeout:: band:"+StringUtils.toTen(userSession.getUsrBandId())+",hex:"+userSession.getUsrBandId());
		// The band id is the address, and the bind handlers register it as a session alias, so
		// this rebind is routed back to the same user's session.
		SessionMessage selfConfMsg=new SessionMessage(userSession.getUsrBandId(),1020,true,userSession,newEp);
		selfConfMsg.setLinkedSession(newSessionId);
		SessionManager.getInstance().dispatch(selfConfMsg);
		
		// Returning false leaves the triggering event unhandled; the dispatched rebind replaces
		// the unbind.
		return false;
	}


}
