/*
 * Turns remote-user YKNSP request messages into display updates. Each request has its user fields
 * decoded into a SportProfile. The shared online-user count in BoxCore is adjusted for online and
 * offline messages, and the matching UiRendering call is picked by message type. The same native
 * message is then sent back over UDP as the acknowledgement and freed. Messages that are not
 * requests are freed at once, with no decoding and no reply.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;
import com.talrovel.session.Session;
import com.talrovel.bcore.a.profile.SportProfile;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.cil.UserProfile;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;

/**
 * Keeps no per-event state. ProcUserRefreshEvent extends this class to reuse decodeYknspMsgBody.
 */
public class ProcRemoteUserEvent implements SessionEventHandler {
	private final static String TAG = "ckmonitor";

	@Override
	public boolean procEventInSession(Session curSession,Session sendSession, SessionEvent event) {
		UserProfile userProfile = null;
		// The rendering may be null. Every case checks it before calling, but its logging and any
		// user-count change still run without a UI.
		UiRendering uiRendering = BoxCore.getInstance().getRendering();
		// The event wraps a native message handle held as a long, and every path out of this
		// method passes it to DeleteMsg.
		long rcvEventMsg = ((YknspEventMsg) event).getYknspMsg();
				
		// Without the request-ack flag the message is a reply, not a request. It is freed and
		// reported as handled, and no ack is sent back.
		if (!YknspStack.GetMsgHdrReqAck(rcvEventMsg)) {
			YknspStack.DeleteMsg(rcvEventMsg);
			return true;
		}
		
		short stackEvent = YknspStack.GetMsgHdrMsgType(rcvEventMsg);
		// Decoded with index 0 for every type, including 2033, 2024 and unknown types, which never
		// read the profile.
		userProfile = decodeYknspMsgBody(rcvEventMsg, 0);
		
		Logger.d(TAG, "Remote User Event,msgType:"+stackEvent);
		 
		switch (stackEvent) {
		case 2021:
			// 2021 raises the shared user count before the log line reads it back. 2023 lowers it
			// the same way. No other case changes the count.
			BoxCore.getInstance().setUsersPlus();
			Logger.e(TAG, "showUserOnline==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",bindEp:" + userProfile.getBindEpName() + ",action:"
					+ userProfile.getCurActionName() + ",sportValue:" + userProfile.getSportValue() + ",kcal:"
					+ userProfile.getKcal() +"subBox users:"+BoxCore.getInstance().getUsersNums());
			if(null != uiRendering)
				uiRendering.showUserOnline(userProfile);
			break;
		case 2022:
			Logger.e(TAG, "showUserIcon==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",bindEp:" + userProfile.getBindEpName() + ",icon:"
					+ userProfile.getUsrIconUrl() + ",kcal:" + userProfile.getKcal());
			if(null != uiRendering)
				uiRendering.showUserIcon(userProfile);
			break;
		case 2023:
			BoxCore.getInstance().setUsersDec();
			Logger.e(TAG, "showOffline==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",bindEp:" + userProfile.getBindEpName()
					+ ",action:" + userProfile.getCurActionName() + ",sportValue:" + userProfile.getSportValue() + ",kcal:"
					+ userProfile.getKcal() +"subBox users:"+BoxCore.getInstance().getUsersNums());
			if(null!=uiRendering)
				uiRendering.showUserOffline(userProfile);
			break;
		case 2024:
			// acknowledged without any display change
			break;
		case 2033:{
			// The reason comes straight from tag 200 of the message, not from the decoded profile.
			String due = YknspStack.GetStringTltv(rcvEventMsg, (short) 200);
			Logger.e(TAG, "All user should showOffline,due2:" + due);
			if(null!=uiRendering)
				uiRendering.showUserAllOffline(due);
			break;
		}
		case 2030:
			Logger.e(TAG, "showResting==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",bindEp:" + userProfile.getBindEpName() + ",action:"
					+ userProfile.getCurActionName() + ",EpWeight:" + userProfile.getEpWeight() + ",sportValue:"
					+ userProfile.getSportValue() + ",heartRate:" + userProfile.getHeartRateValue() + ",kcal:"
					+ userProfile.getKcal() +"subBox users:"+BoxCore.getInstance().getUsersNums());
			if(null != uiRendering)
				uiRendering.showUserResting(userProfile);					
			break;
		case 2028:
			Logger.e(TAG, "showRefresh==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",bindEp:" + userProfile.getBindEpName() + ",action:"
					+ userProfile.getCurActionName() + ",EpWeight:" + userProfile.getEpWeight() + ",sportValue:"
					+ userProfile.getSportValue() + ",heartRate:" + userProfile.getHeartRateValue() + ",kcal:"
					+ userProfile.getKcal() + "subBox users:"+BoxCore.getInstance().getUsersNums());
			if(null != uiRendering)
				uiRendering.showUserRefresh(userProfile);
			break;
		case 2029:
			Logger.e(TAG, "showRefreshHeartRate==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",bindEp:" + userProfile.getBindEpName() + ",action:"
					+ userProfile.getCurActionName() + ",sportValue:" + userProfile.getSportValue() + ",heartRate:"
					+ userProfile.getHeartRateValue() + ",kcal:"+ userProfile.getKcal() + "subBox users:"+BoxCore.getInstance().getUsersNums());
			if(null != uiRendering)
				uiRendering.showUserRefreshHeartRate(userProfile);
			break;
		
		case 2035:
			Logger.e(TAG, "showUserSync==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",mDurationTime:" + userProfile.getSportDurationTime() + ",icon:" + userProfile.getUsrIconUrl()
					+ ",bindEp:" + userProfile.getBindEpName() + ",action:" + userProfile.getCurActionName() + ",sportValue:"
					+ userProfile.getSportValue() + ",kcal:" + userProfile.getKcal()+"subBox users:"+BoxCore.getInstance().getUsersNums());
			if(null != uiRendering)
				uiRendering.showUserSync(userProfile);
			break;
		case 2025:
			Logger.e(TAG, "showSwitchEp==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",bindEp:" + userProfile.getBindEpName() + ",action:"
					+ userProfile.getCurActionName() + ",sportValue:"  + userProfile.getSportValue() + ",kcal:"
					+ userProfile.getKcal() +"subBox users:"+BoxCore.getInstance().getUsersNums());
			if(null!=uiRendering)
				uiRendering.showUserSwitchEp(userProfile);
			break;
		case 2026:
			Logger.e(TAG, "showSwitchAction==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",bindEp:" + userProfile.getBindEpName() + ",action:"
					+ userProfile.getCurActionName() + ",sportValue:" + userProfile.getSportValue() + ",kcal:" + userProfile.getKcal());
			if(null !=uiRendering )
				uiRendering.showUserSwitchAct(userProfile);
			break;
		case 2027:
			Logger.e(TAG, "showChangeWeight==username:" + userProfile.getUsrName() + ",usrband:"
					+ StringUtils.toTen(userProfile.getUsrBandId()) + ",bindEp:" + userProfile.getBindEpName() + ",action:"
					+ userProfile.getCurActionName() + ",EpWeight:" + userProfile.getEpWeight() + ",sportValue:"
					+ userProfile.getSportValue() + ",heartRate:" + userProfile.getHeartRateValue() + ",kcal:"
					+ userProfile.getKcal());
			if(null != uiRendering)
				uiRendering.showUserChangeWeight(userProfile);
			break;

		default:
			// Unknown types are only logged; they still fall through to the acknowledgement below.
			Logger.e(TAG, "ProcRemoteUserEvent msgtype:" + stackEvent);
			break;
		}

		// response
		long identify =YknspStack.GetMsgHdrIdentify(rcvEventMsg);
		// Clearing the request-ack flag turns the received message into its own reply. The
		// identify read just above is written back so the sender can pair this ack with its
		// request.
		YknspStack.SetMsgHdrReqAck(rcvEventMsg, false);
		YknspStack.SetMsgHdrIdentify(rcvEventMsg, identify);
		YknspStack.SendMsgByUdp(rcvEventMsg);

		// Freed only after the send, because SendMsgByUdp works on this same handle.
		YknspStack.DeleteMsg(rcvEventMsg);
		return true;
	}

	/**
	 * Builds a SportProfile from tagged fields, each read at a fixed base tag plus index. Any
	 * index of 2 or more returns null, so only indexes 0 and 1 decode.
	 */
	UserProfile decodeYknspMsgBody(long rcvEventMsg, int index) {
		if (index >= 2)
			return null;
		
		SportProfile userProfile = new SportProfile();
		if (userProfile == null)
			return null;

		
		// Tag trace: with index 0, format is tag 104, name 106, icon 108, band id 112 and duration
		// 140. Index 1 shifts every tag by one, so the name is read from 107. Tags are read out of
		// numeric order, so match setters to tags by number.
		userProfile.setFormat(YknspStack.GetIntTltv(rcvEventMsg, (short) (index+104))); 
		userProfile.setUsrName(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+106)));
		userProfile.setUsrOpenId(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+114)));
		userProfile.setUsrIconUrl(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+108)));
		userProfile.setBindEpName(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+110)));
		userProfile.setBindEpType(YknspStack.GetIntTltv(rcvEventMsg, (short) (index+132)));
		userProfile.setCurActionName(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+116)));
		userProfile.setSportValue(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+118)));
		userProfile.setHeartRateValue(YknspStack.GetIntTltv(rcvEventMsg, (short) (index+120)));
		userProfile.setSpeedValue(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+134)));//SPEED
		userProfile.setTrainStrength(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+122)));
		// The weight is read as a float and kcal as a double. Heart rate, format, bound-equipment
		// type and duration are ints; every other field is a string.
		userProfile.setEpWeight(YknspStack.GetFloatTltv(rcvEventMsg, (short) (index+124)));

		userProfile.setKcal(YknspStack.GetDoubleTltv(rcvEventMsg, (short) (index+126)));
		userProfile.setUsrBandId(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+112)));
		
		userProfile.setSportTotalValue(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+128)));
		userProfile.setGroupCounts(YknspStack.GetStringTltv(rcvEventMsg, (short) (index+130)));
		
		userProfile.setSportDurationTime(YknspStack.GetIntTltv(rcvEventMsg, (short) (index+140))); //users's time

		return userProfile;
	}

}
