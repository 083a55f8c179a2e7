/*
 * Verifies the user details that arrive after a bind, as a UserInfoMessage, against the user bound
 * to the session in its latest type-1020 message. Replies whose magic number differs from that
 * message's session id are ignored. An "http" reply fills in or replaces the bound user's
 * identity, moves the openId session alias, and caches the user. When a linked session also claims
 * that identity, the reply also swaps users on the GUI and disables the linked session. Any other
 * source only registers the reply's openId as an alias. The outcome is kept in resultCode for
 * subclasses.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.cache.db.UserCacheDbOps;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UserProfile;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.message.ConfigMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.message.UserInfoMessage;
import com.talrovel.bcore.sporting.model.DeviceFirmware;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class NonRunningUserVerifyHandler implements SessionEventHandler {
	/**
	 * Reset to null for each UserInfoMessage; set only when an existing identity is replaced.
	 */
	protected UserSession currentUser=null;
	/**
	 * Holds the bound user's openId as it was before an http reply changed it.
	 */
	protected String openId = null;
	/**
	 * 1 means a magic number mismatch, 2 means the same openId was ignored, 3 means handled, and 4
	 * means the event was not a UserInfoMessage.
	 */
	protected int resultCode = 0;
	
	@Override
	public boolean procEventInSession(Session session, Session linkedSession,SessionEvent event) {
		Logger.d("ckmonitor", " NonRunningUserVerify session:"+event.getSessionID());
		if(event instanceof UserInfoMessage)
		{
			UserInfoMessage userVerifyEventMsg=(UserInfoMessage)event;
			// Requires a bound type-1020 message on the session; both branches read its session
			// id.
			SessionMessage usrBindEpEventMsg = (SessionMessage)session.getLastEventByType(1020);//获取到绑定的用户
			currentUser=null;
			
			//两种不同的来源，对应完全不同的流程
			if(userVerifyEventMsg.getEventFrom().equals("http"))
			{
				UserSession existUserBean=usrBindEpEventMsg.getSessionData();
				
				//魔术字不一致时忽略此次验证
				if (userVerifyEventMsg.getUserInfo().getMagicNumber() != null && !(usrBindEpEventMsg.getSessionId().equals(userVerifyEventMsg.getUserInfo().getMagicNumber()))) {
					Logger.e("ckmonitor", "Sorry, magicnumber is not equal,usrBindEpEventMsg magicnumber:"+usrBindEpEventMsg.getSessionId()+",userVerifyEventMsg magicnumber:"+userVerifyEventMsg.getUserInfo().getMagicNumber());
					resultCode = 1;
					return false;//ignore it this time
				}
				
					this.openId = existUserBean.getUsrOpenId();
					if(linkedSession==null)//第一次绑定
					{
						Logger.d("ckmonitor", " NonRunningUserVerify username:"+existUserBean.getUsrName());
						
						// This is the first identity for this band: details are stored, the openId
						// alias is added, the GUI icon is refreshed and the user is cached.
						if(existUserBean.getUsrOpenId()==null)
						{
							//第一次获得该用户的数据
							existUserBean.setUserInfo(userVerifyEventMsg.getUserInfo());
							session.addAlias(existUserBean.getUsrOpenId());//将该用户的识别身份作为别名
							//更新用户的头像信息
							existUserBean.onUserIcon(existUserBean);
							Logger.d("ckmonitor", "NonRunningUserVerify band first get usrname:"+existUserBean.getUsrName());
							cacheUser(existUserBean);
						}
						else
						{
							// The same openId arriving again changes nothing and yields resultCode
							// 2.
							if(existUserBean.getUsrOpenId().equals(userVerifyEventMsg.getUserInfo().getOpenId()))
							{
								Logger.d("ckmonitor", "Ignore NonRunningUserVerify the same usrname:"+existUserBean.getUsrName());
								resultCode = 2;
								return false;//忽略
							}
							else
							{
								Logger.d("ckmonitor", "111 User changed,NonRunningUserVerify band:"+StringUtils.toTen(existUserBean.getUsrBandId())+",oldusr:"+existUserBean.getUsrName()+",newusr:"+userVerifyEventMsg.getUserInfo().getNickname());
								// The band now belongs to a different person: the old user goes
								// offline, the old openId alias is swapped for the new one and the
								// new user comes online.
								currentUser=existUserBean;
								//通知GUI用户下线
								existUserBean.onUserOffline(existUserBean);
								
								if(existUserBean.getUsrOpenId()!=null)
								{
									Logger.d("ckmonitor", "111 should removeSessonAlias:"+existUserBean.getUsrOpenId());
									session.removeAlias(existUserBean.getUsrOpenId());//移除掉之前的
								}
								
								//用户更换了
								existUserBean.setUserInfo(userVerifyEventMsg.getUserInfo());
								//将用户身份ID当作session的别名
								session.addAlias(existUserBean.getUsrOpenId());
								existUserBean.onUserOnline((UserProfile)existUserBean);//更换成新的UserSession
								cacheUser(existUserBean);
							}
						}					
					}
					else
					{
						// A linked session means this identity is already bound elsewhere; that
						// session is stopped below after the users are reconciled on the GUI.
						currentUser=existUserBean;
						Logger.d("ckmonitor", "222 User changed,NonRunningUserVerify band:"+StringUtils.toTen(existUserBean.getUsrBandId())+",oldusr:"+existUserBean.getUsrName()+",newusr:"+userVerifyEventMsg.getUserInfo().getNickname());
						SessionMessage linkedMsg=(SessionMessage)linkedSession.getLastEventByType(1020);
						UserSession linkedUserBean=null;//绑定在该设备上的用户
						
						if(linkedMsg!=null)
						{
							linkedUserBean=linkedMsg.getSessionData();
							if(linkedUserBean!=null)
								Logger.d("ckmonitor", "222 NonRunningUserVerify linkedSession band:"+StringUtils.toTen(linkedUserBean.getUsrBandId())+",seesionid:"+linkedSession.getSessionID()+",user:"+linkedUserBean.getUsrName()+",cur epid:"+linkedUserBean.getEp().getEpId()+",epname:"+linkedUserBean.getEp().getEpName());
						}
						
						//当前用户已有身份标识
						if(existUserBean.getUsrOpenId()!=null)
						{
							//暂时将绑定用户的EP换成当前用户的EP
							ExerciseBase oldEp = null;
							if(linkedUserBean!=null)
							{
								oldEp = linkedUserBean.getEp();
								linkedUserBean.setEp(existUserBean.getEp());
							}
							
							existUserBean.onUserOffline(existUserBean);
							if(existUserBean.getUsrOpenId()!=null)
							{
								Logger.d("ckmonitor", "222 should removeSessonAlias:"+existUserBean.getUsrOpenId());
								session.removeAlias(existUserBean.getUsrOpenId());
							}
							//用户更换了
							existUserBean.setUserInfo(userVerifyEventMsg.getUserInfo());
							if(linkedUserBean!=null)//原来就有一个用户在绑定
							{
								Logger.d("ckmonitor", "showSwitchEp existUserBean.......");
								linkedUserBean.setBand(existUserBean.getBand());
								linkedUserBean.onSwitchEp(linkedUserBean);//向GUI发送事件
							}
							else//只将一个UserSession数据传递过去
							{
								Logger.d("ckmonitor", "showSwitchEp userBean........");
								existUserBean.onSwitchEp(existUserBean);//向GUI发送事件
							}
							
							//还原绑定用户原来的EP
							if(oldEp!=null) {
								linkedUserBean.setEp(oldEp);
							}
						}
						else if(linkedUserBean!=null)//当前用户没有身份标识，直接切换
						{
							Logger.d("ckmonitor", "222 just exist usr:"+linkedUserBean.getUsrOpenId()+",switch epid:"+linkedUserBean.getEp().getEpId());
							existUserBean.setUserInfo(userVerifyEventMsg.getUserInfo());
							linkedUserBean.onUserOffline(linkedUserBean);
							existUserBean.onUserIcon(existUserBean);
						}
						else
						{
							Logger.e("ckmonitor", "NonRunningUserVerify existUserBean==null........");
						}

						// The user is cached first and the linked session disabled next; the
						// openId alias is added last, after the alias was removed from this
						// session above.
						cacheUser(existUserBean);
						
						//停掉该身份对应的运动
						ConfigMessage configMsg=new ConfigMessage(linkedSession.getSessionID(),1021,true);
						configMsg.setEnabled(false);//停止掉旧的
						SessionManager.getInstance().dispatch(configMsg);
						
						//将该用户的识别身份作为别名
						session.addAlias(existUserBean.getUsrOpenId());
					}
					
					resultCode = 3;
					return true;
			}
			else//本地直接通知过来的
			{
				//魔术字不一致时忽略此次验证
				if (userVerifyEventMsg.getUserInfo() != null && userVerifyEventMsg.getUserInfo().getMagicNumber() != null && !(usrBindEpEventMsg.getSessionId().equals(userVerifyEventMsg.getUserInfo().getMagicNumber()))) {
					Logger.e("ckmonitor", "Sorry2, magicnumber is not equal,usrBindEpEventMsg magicnumber:"+usrBindEpEventMsg.getSessionId()+",userVerifyEventMsg magicnumber:"+userVerifyEventMsg.getUserInfo().getMagicNumber());
					resultCode = 1;
					return false;//ignore it this time
				}
				
				// Local details only register the openId as an alias; the bound user's data is
				// left unchanged.
				if(userVerifyEventMsg.getUserInfo() != null)
				{
					boolean result=session.addAlias(userVerifyEventMsg.getUserInfo().getOpenId());//将用户的身份ID注册为session的别名
					Logger.d("ckmonitor", "NonRunningUserVerify local addSessionAlias:"+userVerifyEventMsg.getUserInfo().getOpenId()+",result:"+result+",usrnmame:"+userVerifyEventMsg.getUserInfo().getNickname()+",session:"+session.getSessionID());
				}	
			}
			
			resultCode = 3;
			return true;
		}
		resultCode = 4;
		return false;
	}
	
	/**
	 * Saves only when the user cache is enabled. The band id, openId, name and icon URL go into a
	 * DeviceFirmware record, which IdleUserBindEpHandler.simulateUserFromHttp reads back by band
	 * id in offline mode.
	 */
	private void cacheUser(UserSession userSession) 
	{
		if(BoxCore.getInstance().getIfSupportUserCache())
		{
			DeviceFirmware firmware=new DeviceFirmware(userSession.getUsrBandId(),
					userSession.getUsrOpenId(),
					userSession.getUsrName(),
					userSession.getUsrIconUrl(),null);
			UserCacheDbOps.save(BoxCore.getInstance().getContext(),firmware);
		}
	}
}
