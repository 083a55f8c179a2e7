/*
 * Handles a bind event carrying a SessionMessage for a user who has no equipment yet, putting that
 * user online on the session. When a linked session already holds the equipment, the user bound
 * there is taken offline and a disabling type-1021 ConfigMessage is dispatched to that session.
 * User details are then obtained in one of three ways: an HTTP request, an offline simulation from
 * the local user cache, or an immediate "local" UserInfoMessage when the openId is already known.
 * The incoming message's session id travels along as the magic number, so a later reply can be
 * matched to this bind.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.bean.UserInfo;
import com.talrovel.bcore.cache.db.UserCacheDbOps;
import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UserProfile;
import com.talrovel.bcore.message.ConfigMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.message.UserInfoMessage;
import com.talrovel.bcore.network.request.BandUserInfoRequest;
import com.talrovel.bcore.sporting.model.DeviceFirmware;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

//空闲用户绑定器材Handler
public class IdleUserBindEpHandler implements SessionEventHandler {
	/**
	 * Returns false when the event is not a SessionMessage or carries no user data; otherwise it
	 * binds the user, registers the band id alias if there is one, and returns true.
	 */
	@Override
	public boolean procEventInSession(Session session, Session linkedSession,SessionEvent event) {
		if(event instanceof SessionMessage)
		{
			SessionMessage sessionDataMsg=(SessionMessage)event;
			UserSession userSession=sessionDataMsg.getSessionData();
			if(userSession==null)
				return false;
			// A null linked session means no other session currently owns the equipment, so nobody
			// needs to be displaced.
			if(linkedSession==null)//如果此绑定在原来没有
				bindIdleEp(userSession,session,sessionDataMsg.getSessionId());
			else//用户绑定到一个不空闲的器材
				bindBusyEp(userSession,session,linkedSession,sessionDataMsg.getSessionId());
			
			//绑定特征该用户的特征码
			if(userSession.getUsrBandId()!=null)
			{
				// The band id alias lets later events addressed by band id, such as the one
				// NonRunningUserTimeoutHandler dispatches, reach this session.
				Logger.d("ckmonitor", "IdleUserBindEp addalias bandid:"+userSession.getUsrBandId());
				session.addAlias(userSession.getUsrBandId());
			}
			return true;
		}
		return false;
	}
	
	//用户绑定到空闲器材
	private void bindIdleEp(UserSession userSession,Session session,String magicNumber)
	{
		// The user is announced online before user details are requested, and the request carries
		// magicNumber so the reply can be checked against this bind.
		Logger.d("ckmonitor", "idleUserBindIdleEp:: band:"+StringUtils.toTen(userSession.getUsrBandId())
				+",usrname:"+userSession.getUsrName()
				+",epname:"+userSession.getBindEpName()
				+",seesion:"+session.getSessionID());
		
		//通知GUI用户上线
		userSession.onUserOnline((UserProfile)userSession);
		//请求用户信息
    	requestUserInfo(userSession,session,magicNumber);
    	
    	//如果是室外设备，将设备的MAC地址作为别名
    	if(!userSession.getEp().isIndoor())
    	{
    		// Only outdoor equipment gets its ep id as a session alias, so events addressed by
    		// that id reach this session; indoor equipment adds no alias here.
    		if(userSession.getEp().getEpId()!=null)
    			Logger.d("idleUserBindIdleEp addSessionAlias as epid:"+userSession.getEp().getEpId()+",size:"+userSession.getEp().getEpId().getBytes().length);
			session.addAlias(userSession.getEp().getEpId());
    	}

	}
	
	//用户绑定到一个不空闲的器材
	private void bindBusyEp(UserSession userSession,Session session,Session linkedSession,String magicNumber)
	{
		// Expects the linked session to hold a type-1020 message, because the cast result and its
		// session data are used without a null check; its data is the user currently holding the
		// equipment.
		SessionMessage linkedMsg=(SessionMessage)linkedSession.getLastEventByType(1020);
		UserSession linkedUserSession=linkedMsg.getSessionData();
		
		Logger.d("ckmonitor", "idleUserBindBusyEp:: band:"+StringUtils.toTen(userSession.getUsrBandId())
				+",usrname:"+userSession.getUsrName()
				+",epname:"+userSession.getBindEpName());
		
		//用户上线
		userSession.onUserOnline((UserProfile)userSession);
		
		//用户下线
		linkedUserSession.onUserOffline(linkedUserSession);
		
		//请求用户信息
		requestUserInfo(userSession,session,magicNumber);
		
		//如果是室外设备，将设备的MAC地址作为别名
    	if(!userSession.getEp().isIndoor())
			session.addAlias(userSession.getEp().getEpId());
    	
		//停止掉EP
		ConfigMessage configMsg=new ConfigMessage(linkedSession.getSessionID(),1021,true);
		// The ConfigMessage is addressed to the linked session's id, so the dispatch stops the old
		// session; UnbindEpHandler sees enabled=false and skips a second offline event for the
		// user already taken offline above.
		configMsg.setEnabled(false);//停止掉旧的
		SessionManager.getInstance().dispatch(configMsg);
	}

	/**
	 * Without an openId, details are requested over HTTP when online or simulated from the cache
	 * when offline; with an openId, the session's own data is sent straight away.
	 */
	private void requestUserInfo(UserSession userSession,Session session, String magicNumber) {
		/* offlinemode: simulate the user info */
		if(userSession.getUsrOpenId()==null)
		{
			// The HTTP request sends gym address, band id, device MAC and magic number; the answer
			// arrives later as a UserInfoMessage handled elsewhere.
			if(!BoxCore.getInstance().getIfOfflineMode())
			{
				Logger.d("ckmonitor","request user inform for gymaddr:"+userSession.getGymAddr()+",bandid:"+userSession.getUsrBandId()+",mtId:"+userSession.getEp().getDeviceMac()+
						"magicNumber = " + magicNumber);
				BandUserInfoRequest.create().requestUserInfo(userSession.getGymAddr(), userSession.getUsrBandId(), userSession.getEp().getDeviceMac(), magicNumber);
			}
			else
			{
				simulateUserFromHttp(userSession,magicNumber);
			}
		}
		else
		{
			// Tagged "local", this message takes NonRunningUserVerifyHandler's non-http branch,
			// which only registers the openId alias after checking the magic number.
			UserInfoMessage userInfoMsg=new UserInfoMessage(session.getSessionID(),1022,true);
			UserInfo userInfo=new UserInfo();
			userInfo.setNickname(userSession.getUsrName());
			userInfo.setHead(userSession.getUsrIconUrl());
			userInfo.setOpenId(userSession.getUsrOpenId());
			userInfo.setMagicNumber(magicNumber);
			userInfoMsg.setUserInfo(userInfo);
			userInfoMsg.setEventFrom("local");//只是从本地获取的
			SessionManager.getInstance().dispatch(userInfoMsg);
		}
		
	}

	/**
	 * Returns without dispatching for a null user. It builds the user details from the cache
	 * record found for the band id and tags the message "http", so the verify handler treats it
	 * like a server reply.
	 */
	protected void simulateUserFromHttp(UserSession userSession,String magicNumber) 
	{
		if(userSession==null)
			return;

		UserInfo userInfo=new UserInfo();
		if(userInfo!=null)
		{
			DeviceFirmware local=UserCacheDbOps.findFirstByBandId(BoxCore.getInstance().getContext(), userSession.getUsrBandId());
			if(local!=null)
			{
				userInfo.setNickname(local.getFirmwareUrl());
				userInfo.setOpenId(local.getFirmwareName() );//locally cached ID
				userInfo.setHead(local.getFirmwareVersion());
				userInfo.setRangNo(userSession.getUsrBandId());
				userInfo.setGymAddr(userSession.getGymAddr());
				userInfo.setMagicNumber(magicNumber);
			}
			
			// On a cache hit the message is addressed by rangNo, which was set to the band id
			// above, and is linked to the cached openId.
			UserInfoMessage userInfoMessage=new UserInfoMessage(userInfo.getRangNo(),1022,true);
			if(userInfoMessage!=null)
			{
				userInfoMessage.setEventFrom("http");
				userInfoMessage.setUserInfo(userInfo);
				userInfoMessage.setLinkedSession(userInfo.getOpenId());
				SessionManager.getInstance().dispatch(userInfoMessage);
				Logger.d("ckmonitor", "offline mode, IdleUserBindEp simulateUserDetailsFromHttp, bandId:"+StringUtils.toTen(userSession.getUsrBandId()) +",userName:"+userInfo.getNickname()+",userId:"+userInfo.getOpenId()+",gymaddr:"+userInfo.getGymAddr());
			}

		}
	}

}
