/*
 * Applies a weight change on a RatingMessage to the user bound in the session's latest type-1020
 * message. Only a bound WeightExercise is changed: its weight becomes the rating, counting
 * restarts, the group advances by one and the GUI is told. Any RatingMessage returns true, even
 * when the equipment is not a weight exercise.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.exercise.model.WeightExercise;
import com.talrovel.bcore.message.RatingMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class UserChangeWeightHandler implements SessionEventHandler {
	protected UserSession currentUser=null;
	
	@Override
	public boolean procEventInSession(Session session, Session linkedSession,SessionEvent event) {
		if(event instanceof RatingMessage)
		{
			RatingMessage ratingMsg=(RatingMessage)event;
			SessionMessage bindMsg=(SessionMessage)session.getLastEventByType(1020);
			SessionMessage oldMsg=null;
			// Requires the session to hold a type-1020 message; the user is stored in currentUser.
			currentUser=bindMsg.getSessionData();//获取锁定的用户
			
			ExerciseBase currentEp=currentUser.getEp();

			if(currentEp!=null&&currentEp instanceof WeightExercise)//如果用户绑定了力量器材
			{
				WeightExercise weightEp=(WeightExercise)currentEp;
				weightEp.setWeight(ratingMsg.getRating());
				Logger.d("ckmonitor","UserChangeWeight user:"+currentUser.getUsrName()+",band:"+StringUtils.toTen(currentUser.getUsrBandId())+",ep:"+currentUser.getBindEpName()+",EP weight:"+currentUser.getEpWeight());
				// Resetting the count and moving to the next group means repetitions at the new
				// weight are counted as a fresh group starting from zero.
				weightEp.resetCount();//必须重新计数
				weightEp.incrementGroup();
				currentUser.onChangeWeight(currentUser);
			}
			
			// Returns true even when nothing changed because the equipment is not a
			// WeightExercise.
			return true;
		}
		
		return false;
	}
	

}
