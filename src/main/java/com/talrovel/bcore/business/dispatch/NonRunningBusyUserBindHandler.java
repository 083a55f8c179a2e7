/*
 * Rebinds a session that already holds a user, stored as its latest type-1020 message, when a new
 * bind arrives for it. When the same user binds the same equipment again, only the new magic
 * number is copied into the stored message and the event is rejected. Otherwise the new equipment
 * and band are moved onto the existing UserSession, the session aliases are swapped and a switch
 * event goes to the GUI. If another session held the equipment, that session's user is taken
 * offline and the session is disabled. Finally the event's data is replaced by the existing
 * UserSession, so later handlers work on the same object that stays bound to this session.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.bean.UserInfo;
import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.message.ConfigMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.message.UserInfoMessage;
import com.talrovel.bcore.network.request.BandUserInfoRequest;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

//非正常跑动时，将旧的会话与旧的用户分离，并且切换到新的用户
public class NonRunningBusyUserBindHandler extends IdleUserBindEpHandler {
	/**
	 * Set to the previously bound user only when a real switch happens; a same-binding repeat
	 * leaves it unchanged.
	 */
	protected UserSession currentUser=null;
	/**
	 * Private and initialised false, this flag decides whether user details are requested before
	 * or after the sameness check, and which branch of sendUserInfoEvent runs.
	 */
	private boolean simulateDetails = false; //模拟用户信息，offline mode
	
	@Override
	public boolean procEventInSession(Session session, Session linkedSession,SessionEvent event) {
		Logger.i("ckmonitor", "NonRunningBusyUserBindEp rebind ep, ssid:"+session.getSessionID());
			if(event instanceof SessionMessage)
			{
				// Requires this session to already hold a type-1020 message; its data is the user
				// bound before this event.
				SessionMessage curSessionMsg=(SessionMessage)session.getLastEventByType(1020);
				UserSession curUserSession=curSessionMsg.getSessionData();

				SessionMessage sessionDataMsg=(SessionMessage)event;
				UserSession userSession=sessionDataMsg.getSessionData();
				
				// With simulateDetails false, the request is sent even for a repeated binding, so
				// a repeat still fetches details tagged with the new magic number.
				if (!this.simulateDetails) {
					requestBindUserInfo(userSession,sessionDataMsg);
				}
				//判断是否是同一种绑定
				if(isSameBinding(curUserSession,userSession))
				{
					if (this.simulateDetails) {
						requestBindUserInfo(userSession,sessionDataMsg);
					}
					Logger.i("ckmonitor", "Sorry, the same user bind the same ep, new magic:"+sessionDataMsg.getSessionId());
					// The verify handler compares a reply's magic number with this stored
					// message's session id, so copying the new id here keeps replies to the repeat
					// bind from being rejected as mismatched.
					curSessionMsg.setSessionId(sessionDataMsg.getSessionId());//让魔术字保持一致
					return false;
				}
				
				currentUser=curUserSession;
				
				sendUserInfoEvent(userSession,session,curUserSession,sessionDataMsg.getSessionId());
				if (this.simulateDetails) {
					requestBindUserInfo(userSession,sessionDataMsg);
				}
				
				//先删除先前的别名
				session.removeAlias(curUserSession.getEp().getEpId());
				curUserSession.setEp(userSession.getEp());//替换掉之前EP
				if(userSession.getBand()!=null)
					curUserSession.setBand(userSession.getBand());
				
				//如果是室外设备，将设备的MAC地址作为别名
	        	if(!userSession.getEp().isIndoor())
					session.addAlias(userSession.getEp().getEpId());

	        	//绑定特征该用户的特征码
				if(curUserSession.getUsrBandId()!=null)
				{
					Logger.d("ckmonitor", "NonRunningBusyUserBindEp addalias bandid:"+curUserSession.getUsrBandId());
					session.addAlias(curUserSession.getUsrBandId());
				}
				// A non-null linked session means the new equipment was busy with another user,
				// who must be released and stopped.
				if(linkedSession!=null)
				{	
					UserSession dstUserSession=((SessionMessage)linkedSession.getLastEventByType(1020)).getSessionData();
					Logger.d("ckmonitor", "NonRunningBusyUserBindEp BusyUserBindBusyEp,"
							+ "replace src band:"+StringUtils.toTen(curUserSession.getUsrBandId())
							+",src usrname:"+curUserSession.getUsrName()
							+",epname:"+curUserSession.getBindEpName()
							+",dst band:"+StringUtils.toTen(dstUserSession.getUsrBandId())
							+",dst usrname:"+dstUserSession.getUsrName()
							+",epname:"+dstUserSession.getBindEpName());
					curUserSession.onSwitchEp(curUserSession);//向GUI发送事件
					
					//释放掉对dstEp目前的控制权
					dstUserSession.onUserOffline(dstUserSession);
					
					//停止掉旧的器材
					ConfigMessage configMsg=new ConfigMessage(linkedSession.getSessionID(),1021,true);
					configMsg.setEnabled(false);//停止掉旧的
					SessionManager.getInstance().dispatch(configMsg);
				}
				else
				{
					Logger.d("ckmonitor", "NonRunningBusyUserBindEp BusyUserBindIdleEp band:"+StringUtils.toTen(curUserSession.getUsrBandId())
							+",usrname:"+curUserSession.getUsrName()
							+",epname:"+curUserSession.getBindEpName());
					curUserSession.onSwitchEp(curUserSession);//向GUI发送事件
				}
				
				// Later handlers read this message's data, so they now see curUserSession carrying
				// the new equipment instead of the temporary object from the event.
				sessionDataMsg.setSessionData(curUserSession);//换成原始内容
				return true;
			}
		return false;
	}
	
	//判断是否是同一种绑定
	public boolean isSameBinding(UserSession oldUserSession,UserSession newUserSession)
	{
		// Without an openId on the new user, the band ids and ep ids must both match; with one,
		// the openIds and ep ids must match. Example: old band B1 on ep E1 and new band B1 on ep
		// E1, neither with an openId, gives true; a null id on the old side gives false.
		boolean same=false;
		if(newUserSession.getUsrOpenId()==null)//新用户是瞎子
		{
		  	if(oldUserSession.getUsrBandId()!=null&&oldUserSession.getUsrBandId().equals(newUserSession.getUsrBandId())&&
					oldUserSession.getEp().getEpId().equals(newUserSession.getEp().getEpId()))//都是瞎子，必须保证是相同的手环和相同的EP
				same=true;
		}
		else
		{
			if(oldUserSession.getUsrOpenId()!=null&&oldUserSession.getUsrOpenId().equals(newUserSession.getUsrOpenId())&&
					oldUserSession.getEp().getEpId().equals(newUserSession.getEp().getEpId()))
				same=true;
		}
		
		return same;
	}
	
	private void requestBindUserInfo(UserSession userSession,
			SessionMessage sessionDataMsg) 
	{
			// When online, an HTTP request goes out only if the user lacks an openId. In offline
			// mode the cache simulation runs whether or not an openId exists.
			if (!BoxCore.getInstance().getIfOfflineMode())
			{
				if(userSession.getUsrOpenId()==null)
					BandUserInfoRequest.create().requestUserInfo(userSession.getGymAddr(), userSession.getUsrBandId(), userSession.getEp().getDeviceMac(), sessionDataMsg.getSessionId());
			}
			else
			{
				simulateUserFromHttp(userSession,sessionDataMsg.getSessionId());
			}
		
	}

	private void sendUserInfoEvent(UserSession userSession,
			Session session,UserSession curUserSession,String magicNumber) {
		// When not simulating, details are dispatched as "local" only if the new user has an
		// openId; otherwise nothing is sent here and the HTTP reply supplies them.
		if (!this.simulateDetails) {
			UserInfoMessage userInfoMsg=null;
			UserInfo userInfo=null;
			
			if(userSession.getUsrOpenId()!=null)
			{
				userInfoMsg=new UserInfoMessage(session.getSessionID(),1022,true);
				userInfo=new UserInfo();
				userInfo.setNickname(userSession.getUsrName());
				userInfo.setOpenId(userSession.getUsrOpenId());
				userInfo.setHead(userSession.getUsrIconUrl());
				userInfo.setMagicNumber(magicNumber);
				userInfoMsg.setUserInfo(userInfo);
				userInfoMsg.setEventFrom("local");//只是从本地获取的
				SessionManager.getInstance().dispatch(userInfoMsg);
			}
		} else {
			// In simulation the new user's identity is preferred and the previous user's is the
			// fallback; if neither has an openId, an empty UserInfo is still dispatched, tagged
			// "http".
			UserInfo userInfo = new UserInfo();
					if(userInfo!=null)
					{
						//如果新来的有标识了，用新来的
						if(userSession.getUsrOpenId()!=null)
						{
							Logger.d("NonRunningBusyUserBindEp simulateUserInfromDetails newuser id:"+userSession.getUsrOpenId()+",name:"+userSession.getUsrName());
							userInfo.setHead(userSession.getUsrIconUrl());
							userInfo.setNickname(userSession.getUsrName());
							userInfo.setOpenId(userSession.getUsrOpenId());
							userInfo.setMagicNumber(magicNumber);
						}
						else
						{
							//如果之前的有标识，用之前的
							if(curUserSession.getUsrOpenId()!=null)
							{
								Logger.d("NonRunningBusyUserBindEp simulateUserInfromDetails curUser id:"+curUserSession.getUsrOpenId()+",name:"+curUserSession.getUsrName());
								userInfo.setHead(curUserSession.getUsrIconUrl());
								userInfo.setNickname(curUserSession.getUsrName());
								userInfo.setOpenId(curUserSession.getUsrOpenId());
								userInfo.setMagicNumber(magicNumber);
							}
						}
					}
					UserInfoMessage userInfoMessage=new UserInfoMessage(session.getSessionID(),1022,true);
					if(userInfoMessage!=null)
					{
						userInfoMessage.setUserInfo(userInfo);
						userInfoMessage.setEventFrom("http");
						SessionManager.getInstance().dispatch(userInfoMessage);
					}	
		}
	}
	

}
