/*
 * Keeps one exerciser's session: profile data taken from a band, a scanned QR bean or another
 * session, the attached band, the current and previous exercise equipment, and timing counters.
 * The UserProfile getters read live values from the current equipment or the band, and fall back
 * to fixed defaults when either is missing. Each on* event method first resets or closes the
 * timing fields and logs. It then either hands the profile to the attached UiRendering, when the
 * equipment's user token is a local Wi-Fi MAC, or looks up a sub-box address and sends it a UDP
 * message built with YknspStack. setEp has to run before onSwitchEp so that lastEp holds the
 * equipment the user is leaving.
 */
package com.talrovel.bcore.a.profile;

import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.exercise.model.WearableExercise;
import com.talrovel.bcore.exercise.model.WeightExercise;
import com.talrovel.bcore.sport.heartrate.OpenSpBandSport;
import com.talrovel.bcore.bean.BoxAddr;
import com.talrovel.bcore.bean.EpQrBean;
import com.talrovel.bcore.bean.UserInfo;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.cil.UserProfile;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;

public class UserSession extends UserProfile {

    /**
     * Set to the current time by onUserOnline and onSwitchEp; onUserSync measures the session
     * duration from it.
     */
    private long startTime = 0;	//启动时间
    /**
     * Cleared by online, equipment switch, action switch and weight change; only the first
     * onRefresh after a clear records a time.
     */
    private long refreshTime = 0;	//刷新时间点
    /**
     * Start of an open rest interval, in milliseconds; 0 means no rest is open, and
     * accumulateResting relies on that.
     */
    private long restStartTime = 0;
    /**
     * Milliseconds of active exercise, recomputed only in onUserSync and never below 0 once it has
     * been stored.
     */
    private int durationTime = 0;
    /**
     * Sum of closed rest intervals in milliseconds, cleared whenever startTime is reset so the two
     * always cover the same span.
     */
    private long restingTime = 0;

    /**
     * Filled by a constructor, copyUserInfo or setUserInfo; the body values below stay 0 until one
     * of the copy methods runs.
     */
    private String openId = null;
    private String nickname = null;
    private String iconUrl = null;
    private String gymAddr = null;
    private int age = 0;
    private double weight = 0;
    private int sex = 0;
    private int height = 0;

    /**
     * Both start as the constructor's equipment, so an onSwitchEp with no setEp before it sees the
     * same token and takes the same-box path.
     */
    private ExerciseBase currentEp = null;
    private ExerciseBase lastEp = null;
    private OpenSpBandSport band = null;
    private UiRendering uiRendering = null;

    /**
     * Both arguments are dereferenced here and must be non-null. A non-null gym address on the
     * equipment wins and is pushed to the band; otherwise the band's address is copied onto the
     * equipment, so both end up holding the same value.
     */
    public UserSession(OpenSpBandSport band, ExerciseBase currentEp) {
        this.band = band;
        this.currentEp = currentEp;
        lastEp = currentEp;

        // keep the gym address in sync between equipment and band
        if (currentEp.getGymAddr() != null) {
           gymAddr = currentEp.getGymAddr();
           band.setGymAddr(gymAddr);
        } else {
            gymAddr = band.getGymAddr();
            currentEp.setGymAddr(gymAddr);
        }
    }

    /**
     * Leaves band null, so band-based getters return their defaults (heart rate 0, strength "0%")
     * until setBand is called. A missing gym address in the bean falls back to the equipment's
     * address.
     */
    public UserSession(EpQrBean epQrBean, ExerciseBase currentEp) {
        this.nickname = epQrBean.getNickname();
        this.openId = epQrBean.getOpenId();
        this.iconUrl = epQrBean.getHead();
        this.gymAddr = epQrBean.getGymAddr();
        if (this.gymAddr == null) {
            this.gymAddr = currentEp.getGymAddr();
        }

        this.currentEp = currentEp;
        this.lastEp = currentEp;
        this.age = 0;
        this.weight = 0;
        this.sex = 0;
        this.height = 0;
    }

    /* copy info from a user */
    public void copyUserInfo (UserSession user) {
        if (user == null) {
            return ;
        }

        this.nickname = user.getUsrName();
        this.openId = user.getUsrOpenId();
        this.iconUrl = user.getUsrIconUrl();
        if (user.getGymAddr() != null) {
        	this.gymAddr = user.getGymAddr();
        }else {
            Logger.e("ckmonitor", "UserBran setUserInfromDetails1 user.getUserGymAddr is null, userName:"+nickname +",usrId:"+openId);
        }
        this.age = user.getAge();
        this.weight = user.getWeight();
        this.sex = user.getSex();
        this.height = user.getHeight();
           
        if (band != null) {
            band.setUserInfo(sex, age, height, weight);
        }
    }

    /**
     * Same copy as copyUserInfo but from a UserInfo bean, with the same keep-the-old-address rule
     * and the same forwarding to the band.
     */
    public void setUserInfo(UserInfo user) {
        if (user == null) {
            return ;
        }

        this.nickname = user.getNickname();
        this.openId = user.getOpenId();
        this.iconUrl = user.getHead();
        if (user.getGymAddr() != null) {
            this.gymAddr = user.getGymAddr();
        }else {
            Logger.e("ckmonitor", "UserBran setUserInfromDetails2 user.getGymAddr is null, userName:"+nickname +",usrId:"+openId);
        }
        this.age = user.getAge();
        this.weight = user.getWeight();
        this.sex = user.getSex();
        this.height = user.getHeight();

        if (band != null) {
            band.setUserInfo(sex, age, height, weight);
        }
    }

    public void setUiRendering (UiRendering uiRendering) {
        this.uiRendering = uiRendering;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }

    public void setBand(OpenSpBandSport band) {
        this.band = band;
    }

    public OpenSpBandSport getBand() {
        return band;
    }

    /**
     * Shifts the current equipment into lastEp; two calls without an onSwitchEp in between lose
     * the first one.
     */
    public void setEp (ExerciseBase ep) {
        lastEp = currentEp;
        currentEp = ep;
    }

    public ExerciseBase getEp() {
        return currentEp;
    }

    /**
     * Returns 0 when no band is attached, otherwise the band's result. The equipment type is
     * passed as a decimal string, so type 12 becomes "12"; currentEp must be non-null whenever a
     * band is attached.
     */
    public int sendPacket (YksspPacket packet) {
        int ret = 0;

        if (band != null) {
           ret = band.updateSportValue(openId, Integer.toString(currentEp.getEpType()), packet);
        }

        return ret;
    }

    /**
     * Has no effect without a band, and returns true in every case.
     */
    public boolean syncBand () {
        if (band != null) {
           band.uploadGroupHeartRateData(openId, Integer.toString(currentEp.getEpType()));
        }

        return true;
    }

    /**
     * Uploads the current equipment's data under this user's id and gym address; returns true even
     * when there is no equipment.
     */
    public boolean syncEp () {
        if (currentEp != null) {
            currentEp.uploadSport(openId, gymAddr);
        }
        return true;
    }

    /**
     * Uploads the previous equipment's data under lastUserOpenId when it is given, and under this
     * session's own id when it is null. Returns true even when lastEp is null and nothing is
     * uploaded.
     */
    public boolean uploadGroupSportData(String lastUserOpenId) {
        if (lastEp != null) {
            Logger.d("ckmonitor","useBean uploadGroupSportData lastUserOpenId:" + lastUserOpenId + ",mUserOpenId" + openId);
            if (lastUserOpenId==null) {
                lastEp.uploadSport(openId, gymAddr);
            }else {
                lastEp.uploadSport(lastUserOpenId, gymAddr);
            }
        }
        return true;
    }

    /**
     * True only when the current equipment is a WearableExercise; many getters below branch on
     * this.
     */
    public boolean isTmEp () {
        if (currentEp != null && currentEp instanceof WearableExercise) {
            return true;
        }

        return false;
    }

    public String getGymAddr () {
    	return gymAddr;
    }

    @Override
    public int getFormat () {
        // 0 stands for no equipment.
        return (currentEp != null) ? currentEp.getExerciseType() : 0;
    }

    @Override
    public String getUsrOpenId()
    {
        return openId;
    }

    @Override
    public String getUsrName()
    {
        return nickname;
    }

    @Override
    public String getUsrIconUrl()
    {

        return iconUrl;
    }

    @Override
    public String getBindEpName()
    {
        // Equipment name, or null when no equipment is bound.
        return (currentEp != null) ? currentEp.getEpName() : null;
    }

    @Override
    public int getBindEpType()
    {
        return (currentEp != null) ? currentEp.getEpType() : 0;
    }

    @Override
    public String getUsrBandId()
    {
        // The band's device id, or null without a band; fillMsgTltv then leaves that entry out.
        return (band != null) ? band.getDeviceId() : null;
    }

    @Override
    public String getCurActionName()
    {
        // The name comes from the equipment's account, not from this session, and is null when
        // either is missing.
        return (currentEp != null && currentEp.getAccount()!= null) ? currentEp.getAccount().getUserName() : null;
    }

    @Override
    public String getSportValue()
    {
        // For wearable equipment the value is the band's heart rate as text (72 becomes "72"), or
        // null without a band. For other equipment it is the equipment's own value text.
        if (currentEp != null) {
            return isTmEp() ? ((band != null) ? Integer.toString(band.getHeartRate()) : null) : currentEp.getValueText();
        }

        return null;
    }

    @Override
    public String getSportTotalValue()
    {
        // Always null for wearable equipment, so no total entry is sent for it.
        return (currentEp != null && isTmEp() == false) ? currentEp.getTotalValueText() : null;
    }

    @Override
    public String getSpeedValue()
    {
        return (currentEp != null) ? currentEp.getSpeedText() : null;
    }
    @Override
    public String getmTapinValue() {
        // Pace text, or "0" when no equipment is bound.
        return (currentEp != null)?currentEp.getPaceText():"0";
    }
    @Override
    public String getEquipPartType() {
		// Returns the equipment's record id, or "0" without equipment.
		return (currentEp != null)?currentEp.getRecordId():"0";
	}
    @Override
    public int getHeartRateValue() {
        // 0 without a band.
        return (band != null) ? band.getHeartRate() : 0;
    }

    @Override
    public String getTrainStrength()
    {
    	// Without a band this logs an error and returns the fixed text "0%".
    	if (band != null) {
    			return band.getHeartStrengthText();
    	}else {
            Logger.e("ckmonitor", "Error, UserBean getTrainStrength due to no band, so return the default value: 0%");
    		return "0%";
    	}

    }

    @Override
    public double getKcal()
    {
        // The band's calories are used only for wearable equipment with a band attached. Every
        // other case, wearable equipment with no band included, reads the equipment's own count.
        if (isTmEp() == true && band != null) {
            return band.getKcal();
        }

        return currentEp.getKcal();
    }

    @Override
    public float getEpWeight()
    {
    	// Only WeightExercise has a weight; any other or missing equipment gives 0.
    	return (currentEp != null && currentEp instanceof WeightExercise) ? 1.0f * ((WeightExercise)currentEp).getWeight() : 0;
    }

    @Override
    public String getGroupCounts()
    {
        // "1" is the default group count when no equipment is bound.
        return (currentEp != null) ? currentEp.getGroupText() : "1";
    }

    @Override
    public int getSportDurationTime()
    {
        // Returns the value stored by the last onUserSync, not a live figure.
        return durationTime;
    }

    /** Only filled in for wearable equipment with type code 0xFFFF. **/
	@Override
	public String getTmHeartRate() {
		// Any other equipment type, or no equipment, gives the string "0".
		if (currentEp != null && currentEp instanceof WearableExercise) {
			WearableExercise ep = (WearableExercise) currentEp;
			if (ep.getTypeCode() == 0xFFFF) {
				return ep.getHeartRate() + "";
			}
		}
		return "0";
	}

	@Override
	public int getBodyWeigthType() {
		// 1 for wearable equipment with type code 0xFFFF, -1 for every other case.
		if (currentEp != null && currentEp instanceof WearableExercise) {
			WearableExercise ep = (WearableExercise) currentEp;
			if (ep.getTypeCode() == 0xFFFF) {
				return 1;
			}
		}
		return -1;
	}

	@Override
	public String getTmAction() {
		// Same gating as getTmHeartRate; the action is turned to text by string concatenation.
		if (currentEp != null && currentEp instanceof WearableExercise) {
			WearableExercise ep = (WearableExercise) currentEp;
			if (ep.getTypeCode() == 0xFFFF) {
				return ep.getAction() + "";
			}
		}
		return "0";
	}

	@Override
	public String getTmStrength() {
		// Unlike the other Tm getters, the strength is returned exactly as the equipment supplies
		// it, with no conversion.
		if (currentEp != null && currentEp instanceof WearableExercise) {
			WearableExercise ep = (WearableExercise) currentEp;
			if (ep.getTypeCode() == 0xFFFF) {
				return ep.getStrength();
			}
		}
		return "0";
	}

	@Override
	public String getTmKcal() {
		// Calories as text for the 0xFFFF wearable, otherwise "0".
		if (currentEp != null && currentEp instanceof WearableExercise) {
			WearableExercise ep = (WearableExercise) currentEp;
			if (ep.getTypeCode() == 0xFFFF) {
				return ep.getCalories() + "";
			}
		}
		return "0";
	}

	@Override
	public String getTmSportValue() {
		// The count as text for the 0xFFFF wearable, otherwise "0".
		if (currentEp != null && currentEp instanceof WearableExercise) {
			WearableExercise ep = (WearableExercise) currentEp;
			if (ep.getTypeCode() == 0xFFFF) {
				return ep.getCount() + "";
			}
		}
		return "0";
	}

    /**
     * The boxed result is unboxed in each if condition. True sends the event to the local
     * UiRendering instead of the network.
     */
    private Boolean isLocalMac(String mac) {
        return SportingEquipmentManager.getInstance().isLocalWifiMac(mac);
    }

    /**
     * Null when the MAC is unknown; each caller then logs and drops the event.
     */
    private BoxAddr findSubBoxAddr (String mac) {
        return SportingEquipmentManager.getInstance().getSubBox(mac);
    }

    /**
     * Writes each profile field as one TLTV entry whose tag is a base value plus usrCount. Any
     * usrCount of 1 or more returns at once, and sendToSubBox passes 0, so only tags 104 to 140
     * are written. Numeric entries are always written; string entries only when non-null. The
     * equipment name and action name come from aEp when it is supplied, which overrides the
     * profile's values.
     */
    private void fillMsgTltv (long msg, UserProfile aUserInfo, ExerciseBase aEp, int usrCount) {
        if (usrCount >= 1) {
            return ;
        }

        String usrName;
        String usrOpenId;
        String usrIconUrl = null;
        String usrBandId = null;
        String bindEpName = null;
        String curActionName = null;
        String sportValue = null;
        String trainStrength = null;
        String sportTotalValue = null;
        String groupCounts = null;
        String speedValue = null;
        // These numeric entries are written even when no equipment or band exists, using the
        // getters' defaults such as 0.
        YknspStack.SetIntTltv(msg, (short)(104+usrCount), aUserInfo.getFormat());
        YknspStack.SetFloatTltv(msg, (short)(124+usrCount), aUserInfo.getEpWeight());
        YknspStack.SetIntTltv(msg, (short)(120+usrCount), aUserInfo.getHeartRateValue());
        YknspStack.SetDoubleTltv(msg, (short)(126+usrCount), aUserInfo.getKcal());
        YknspStack.SetIntTltv(msg, (short)(132+usrCount), aUserInfo.getBindEpType());
        YknspStack.SetIntTltv(msg, (short)(140+usrCount), aUserInfo.getSportDurationTime());

        usrOpenId = aUserInfo.getUsrOpenId();
        if (usrOpenId != null) {
            // The length passed is the byte count in the platform default charset, not the
            // character count; in UTF-8 a two-character Chinese name gives 6.
            YknspStack.SetStringTltv(msg,  (short)(114+usrCount), usrOpenId, usrOpenId.getBytes().length);
        }

        usrName = aUserInfo.getUsrName();
        if (usrName != null) {
            YknspStack.SetStringTltv(msg,  (short)(106+usrCount), usrName, usrName.getBytes().length);
        }

        usrIconUrl = aUserInfo.getUsrIconUrl();
        if (usrIconUrl != null) {
            YknspStack.SetStringTltv(msg,  (short)(108+usrCount), usrIconUrl, usrIconUrl.getBytes().length);
        }

        bindEpName = aUserInfo.getBindEpName();
        // The equipment being dispatched to takes priority over the profile's bound equipment,
        // which matters when onSwitchEp reports the previous box.
        if (aEp != null) {
            bindEpName = aEp.getEpName();
        }
        if (bindEpName != null) {
            YknspStack.SetStringTltv(msg,  (short)(110+usrCount), bindEpName, bindEpName.getBytes().length);
        }
        usrBandId = aUserInfo.getUsrBandId();
        if (usrBandId != null) {
            YknspStack.SetStringTltv(msg,  (short)(112+usrCount), usrBandId, usrBandId.getBytes().length);
        }

        curActionName = aUserInfo.getCurActionName();
        // The action name likewise prefers the dispatched equipment's account.
        if (aEp != null && aEp.getAccount() != null) {
            curActionName = aEp.getAccount().getUserName();
        }
        if (curActionName != null) {
           YknspStack.SetStringTltv(msg,  (short)(116+usrCount), curActionName, curActionName.getBytes().length);
        }

        sportValue = aUserInfo.getSportValue();
        if (sportValue != null) {
            YknspStack.SetStringTltv(msg,  (short)(118+usrCount), sportValue, sportValue.getBytes().length);
        }

        trainStrength = aUserInfo.getTrainStrength();
        if (trainStrength != null) {
            YknspStack.SetStringTltv(msg,  (short)(122+usrCount), trainStrength, trainStrength.getBytes().length);
        }

        sportTotalValue = aUserInfo.getSportTotalValue();
        if (sportTotalValue != null) {
            YknspStack.SetStringTltv(msg,  (short)(128+usrCount), sportTotalValue, sportTotalValue.getBytes().length);
        }

        groupCounts = aUserInfo.getGroupCounts();
        if (groupCounts != null) {
            YknspStack.SetStringTltv(msg,  (short)(130+usrCount), groupCounts, groupCounts.getBytes().length);
        }

        speedValue = aUserInfo.getSpeedValue();
        if (speedValue != null) {
            YknspStack.SetStringTltv(msg,  (short)(134+usrCount), speedValue, speedValue.getBytes().length);
        }
    }

    /**
     * A null IP logs and returns before any message is created. aEp must be non-null, because both
     * logs dereference it. Each call creates its own message, sends it once over UDP and then
     * deletes it.
     */
    private void sendToSubBox (String subBoxIp, int port, int msgType, UserProfile aUserInfo, ExerciseBase aEp) {
        String actionName = null;
        long sendMsg;
        if (subBoxIp == null) {
            Logger.e("ckmonitor","Sorry, show2subBox dispatch2SubBox ip== null,msgType:"
            		+ msgType + ",usrName:" + aUserInfo.getUsrName()
            		+ ",usrBandId:" + StringUtils.toTen(aUserInfo.getUsrBandId())
            		+ ",epName:" +aEp.getEpName() +",epid:" +aEp.getEpId() +",action:" + actionName);
            return;
        }

        if (aEp.getAccount() != null) {
            actionName = aEp.getAccount().getUserName();
        }
        
        Logger.e("ckmonitor","show2subBox dispatch2SubBox ip:" + subBoxIp + ",msgType:" + msgType +",usrName:" + aUserInfo.getUsrName()
        		+",usrBandId:" + StringUtils.toTen(aUserInfo.getUsrBandId())
        		+ ",epName:" +aEp.getEpName()+",epid:" +aEp.getEpId()
        		+",action:" + actionName);

        // The header asks for an acknowledgement, allows 3 retransmissions and sets a sent timeout
        // of 500.
        sendMsg = YknspStack.CreateMsg();
        YknspStack.SetMsgHdrReqAck(sendMsg, true);
        YknspStack.SetMsgHdrMsgType(sendMsg, (short)msgType);
        // A port of 0 means the box address has no explicit port, so YknspStack.PORT is used
        // instead.
        if (port == 0) {
            YknspStack.SetMsgHdrRemotePort(sendMsg, (short) YknspStack.PORT);
        }else {
            YknspStack.SetMsgHdrRemotePort(sendMsg, (short) port);
        }
        YknspStack.SetMsgHdrRemoteIp(sendMsg, subBoxIp);
        YknspStack.SetMsgHdrRetrans(sendMsg, 3);
        YknspStack.SetMsgHdrSentTimeout(sendMsg, 500);
        // The body is filled only when a profile is given; otherwise only the header goes out.
        if (aUserInfo != null) {
            fillMsgTltv(sendMsg, aUserInfo, aEp, 0);
        }

        YknspStack.SendMsgByUdp(sendMsg);
        YknspStack.DeleteMsg(sendMsg);
    }

    /**
     * A local token goes straight to the UI; any other token is looked up as a sub-box and sent
     * message type 2025.
     */
    private void dispatchSwitchEp (UserProfile userInfo, ExerciseBase aEp) {
        if (isLocalMac(aEp.getUserToken())) {
        	Logger.e("ckmonitor","showUserSwitchEp local"
        			+"==username:" + userInfo.getUsrName()
        			+",usrband:" + StringUtils.toTen(userInfo.getUsrBandId())
        			+",format:" + userInfo.getFormat()
        			+",bindEp:" + userInfo.getBindEpName()
        			+",EpId:" +aEp.getEpId()+",action:" + userInfo.getCurActionName()
        			+",sportValue:" + userInfo.getSportValue()
        			+",kcal:" + userInfo.getKcal()
            		+",Total users:" +BoxCore.getInstance().getAllUsersNums());
        	if (uiRendering != null){
        		uiRendering.showUserSwitchEp(userInfo);
        	}
        } else {
            BoxAddr boxAddr = findSubBoxAddr(aEp.getUserToken());
            if (boxAddr != null) {
                sendToSubBox(boxAddr.getIp(), boxAddr.getPort(), 2025, userInfo, aEp);
            }else {
                Logger.e("ckmonitor","Sorry, ET_USRUI_SWITCH_EP subBox has no ip, mac:" + aEp.getUserToken());            
            }
        }
    }

    //显示用户上线或下线
    private void dispatchOnlineChange (UserProfile userInfo, ExerciseBase aEp, boolean bShowOn) {
        if (isLocalMac(aEp.getUserToken())) {
            if (bShowOn) {
            	BoxCore.getInstance().setUsersPlus();
            	Logger.e("ckmonitor","showUserOnline local==username:" + userInfo.getUsrName()
            			+",usrband:" + StringUtils.toTen(userInfo.getUsrBandId())
            			+",format:" + userInfo.getFormat()
            			+",bindEp:" + userInfo.getBindEpName()
            			+",EpId:" +aEp.getEpId()+",action:" + userInfo.getCurActionName()
            			+",sportValue:" + userInfo.getSportValue()
            			+",kcal:" + userInfo.getKcal()
            			+",Total users:" +BoxCore.getInstance().getAllUsersNums());     
            	if (uiRendering != null){
            		uiRendering.showUserOnline(userInfo);
            	}
            }else {
            	BoxCore.getInstance().setUsersDec();
            	Logger.e("ckmonitor", "showUserOffline local==username:" + userInfo.getUsrName()
            			+",usrband:" + StringUtils.toTen(userInfo.getUsrBandId())
            			+",format:" + userInfo.getFormat()
            			+",bindEp:" + userInfo.getBindEpName()
            			+",EpId:" +aEp.getEpId()+",action:" + userInfo.getCurActionName()
            			+",sportValue:" + userInfo.getSportValue()
            			+",kcal:" + userInfo.getKcal()
            			+",Total users:" +BoxCore.getInstance().getAllUsersNums());
            	if (uiRendering != null){
            		uiRendering.showUserOffline(userInfo);
            	}
            }
        } else {
            BoxAddr boxAddr = findSubBoxAddr(aEp.getUserToken());
            if (boxAddr != null) {
            	if (bShowOn) {
                	sendToSubBox(boxAddr.getIp(), boxAddr.getPort(), 2021, userInfo, aEp);         		
            	}else {
                	sendToSubBox(boxAddr.getIp(), boxAddr.getPort(), 2023, userInfo, aEp);
            	}
            }else {
                Logger.e("ckmonitor", "Sorry, subBox has no ip, mac:" + aEp.getUserToken() + ",ShowOn:" + bShowOn);            
            }
        }
    }

    /**
     * Adds the open rest span and clears the start. A rest opened at 10 000 ms and closed at 25
     * 000 ms adds 15 000. When no rest is open only the clear happens.
     */
    private void accumulateResting () {
        if (restStartTime != 0) {
            restingTime = restingTime + (System.currentTimeMillis() - restStartTime);
        }

        restStartTime = 0;
    }

    /**
     * Resets all timing for a new session and raises the all-users counter before logging, so the
     * log already counts this user. currentEp must be non-null.
     */
    public void onUserOnline(UserProfile userInfo) {
        startTime = System.currentTimeMillis();
        refreshTime = 0;
        restingTime = 0;
        restStartTime = 0;
        BoxCore.getInstance().setAllUsersPlus();
        Logger.e("ckmonitor","showUserOnline==username:" + userInfo.getUsrName()
        		+",usrband:" + StringUtils.toTen(userInfo.getUsrBandId())
        		+",format:" + userInfo.getFormat()
        		+",bindEp:" + userInfo.getBindEpName()
        		+",EpId:" +currentEp.getEpId()
        		+",action:" + userInfo.getCurActionName()
        		+",sportValue:" + userInfo.getSportValue()
        		+",kcal:" + userInfo.getKcal()
        		+",Total users:"+ BoxCore.getInstance().getAllUsersNums());
        dispatchOnlineChange(userInfo, currentEp, true);
    }

    /**
     * Lowers the all-users counter and dispatches offline for the current equipment; the timers
     * are left as they are.
     */
    public void onUserOffline(UserProfile userInfo) {
    	BoxCore.getInstance().setAllUsersDec();
        Logger.e("ckmonitor", "showOffline==username:" + userInfo.getUsrName()
          +",usrband:" +  StringUtils.toTen(userInfo.getUsrBandId())
        		+",format:" + userInfo.getFormat()
        		+",bindEp:" + userInfo.getBindEpName()
        		+",action:" + userInfo.getCurActionName()
        		+",sportValue:" + userInfo.getSportValue()
        		+",kcal:" + userInfo.getKcal()
        		+",Total users:" +BoxCore.getInstance().getAllUsersNums());
        dispatchOnlineChange(userInfo, currentEp, false);

    }

    /**
     * Restarts the timing for the new equipment. Matching tokens on the current and previous
     * equipment mean the same box, which gets one switch event. Different tokens send offline to
     * the previous box first, then online to the new one, so a local per-box counter drops before
     * it rises. currentEp and lastEp must both be non-null.
     */
    public void onSwitchEp(UserProfile userInfo) {
        startTime = System.currentTimeMillis();
        refreshTime = 0;
        restingTime = 0;
        restStartTime = 0;

        Logger.e("ckmonitor", "showSwitchEp==username:" + userInfo.getUsrName() + ",usrband:" + StringUtils.toTen(userInfo.getUsrBandId())
        									+",format:" + userInfo.getFormat()
        									+",EpId:" +currentEp.getEpId()
        									+ ",bindEp:" + userInfo.getBindEpName() + ",action:" + userInfo.getCurActionName()
                                            +",sportValue:" + userInfo.getSportValue()
                                            +",kcal:" + userInfo.getKcal()
                                            +",Total users:" +BoxCore.getInstance().getAllUsersNums());

        Logger.d("ckmonitor", "mUserBindEp epid:" + currentEp.getEpId()
                                      + ",epname:" + currentEp.getEpName()
                                      + ",fromMac:" + currentEp.getUserToken()
                                      + ",mLastBindEp epid:" + lastEp.getEpId()
                                      + ",epname:" + lastEp.getEpName()
                                      + ",fromMac:" + lastEp.getUserToken());

            if (currentEp.getUserToken().equals(lastEp.getUserToken())) {
                Logger.e("ckmonitor","user changed between in a same box");
                dispatchSwitchEp(userInfo, currentEp);
            }else {
                Logger.e("ckmonitor", "user changed from diff boxs");
                dispatchOnlineChange(userInfo, lastEp, false);
                dispatchOnlineChange(userInfo, currentEp, true);
            }
    }

    /**
     * Closes any open rest so it counts toward restingTime, then sends the action switch to the UI
     * or as type 2026.
     */
    public void onSwitchAction (UserProfile userInfo) {
        refreshTime = 0;

        accumulateResting();

        Logger.e("ckmonitor", "showSwitchAction==username:" + userInfo.getUsrName() + ",usrband:" + StringUtils.toTen(userInfo.getUsrBandId())
							+",format:" + userInfo.getFormat()
							+",EpId:" +currentEp.getEpId()
							+ ",bindEp:" + userInfo.getBindEpName() + ",action:" + userInfo.getCurActionName()
		                    +",sportValue:" + userInfo.getSportValue()
		                    +",kcal:" + userInfo.getKcal());

        if (isLocalMac(currentEp.getUserToken())) {
        	if (uiRendering != null) {
        		uiRendering.showUserSwitchAct(userInfo);
        	}
        } else {
            BoxAddr boxAddr = findSubBoxAddr(currentEp.getUserToken());
            if (boxAddr != null) {
            	sendToSubBox(boxAddr.getIp(), boxAddr.getPort(), 2026, userInfo, currentEp);
            }else {
                Logger.e("ckmonitor","Sorry, ET_USRUI_SWITCH_ACT subBox has no ip, mac:" + currentEp.getUserToken());            
            }
         }
    }

    /**
     * Opens a rest interval that later refresh, action or weight events close; a repeat call
     * restarts the interval from now. Remote boxes receive type 2030.
     */
    public void onResting(UserProfile userInfo) {
        restStartTime = System.currentTimeMillis();

        Logger.e("ckmonitor", "showResting==username:" + userInfo.getUsrName()
				+",usrband:" + StringUtils.toTen(userInfo.getUsrBandId())
				+",format:" + userInfo.getFormat()
				+",EpId:" +currentEp.getEpId()
				+",bindEp:" + userInfo.getBindEpName() + ",action:" + userInfo.getCurActionName()
				+",EpWeight:" + userInfo.getEpWeight()
				+",sportValue:" + userInfo.getSportValue()
				+",heartRate:" + userInfo.getHeartRateValue()
				+",kcal:" + userInfo.getKcal()
				+",Total users:" +BoxCore.getInstance().getAllUsersNums()
				+",curBox users:" +BoxCore.getInstance().getUsersNums()
				+",groups:" + userInfo.getGroupCounts());

        if (isLocalMac(currentEp.getUserToken())) {
        	if (uiRendering != null){
        		uiRendering.showUserResting(userInfo);
        	}
        } else {
            BoxAddr boxAddr = findSubBoxAddr(currentEp.getUserToken());
            if (boxAddr != null) {
            	sendToSubBox(boxAddr.getIp(), boxAddr.getPort(), 2030, userInfo, currentEp);
            }else {
                Logger.e("ckmonitor","Sorry, ET_USRUI_RESTING subBox has no ip, mac:" + currentEp.getUserToken());            
            }        
        }
    }

    /**
     * Stores the time of the first refresh since the last reset and closes any open rest. Remote
     * boxes receive type 2028.
     */
    public void onRefresh(UserProfile userInfo) {
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }

        accumulateResting();

        Logger.d("ckmonitor", "showRefresh==username:" + userInfo.getUsrName()
									  +",usrband:" + StringUtils.toTen(userInfo.getUsrBandId())
									  +",format:" + userInfo.getFormat()
									  +",EpId:" +currentEp.getEpId()
									  + ",bindEp:" + userInfo.getBindEpName() + ",action:" + userInfo.getCurActionName()
									  + ",EpWeight:" + userInfo.getEpWeight()
									  +",speedValue:" + userInfo.getSpeedValue()
									  +",sportValue:" + userInfo.getSportValue()
									  +",heartRate:" + userInfo.getHeartRateValue()
									  +",kcal:" + userInfo.getKcal()
									  +",Total users:" +BoxCore.getInstance().getAllUsersNums()
									  +",curBox users:" +BoxCore.getInstance().getUsersNums()
									  +",groups:" + userInfo.getGroupCounts());

        if (isLocalMac(currentEp.getUserToken())) {
            if (uiRendering != null) {
                uiRendering.showUserRefresh(userInfo);
            }
        } else {
            BoxAddr boxAddr = findSubBoxAddr(currentEp.getUserToken());
            if (boxAddr != null) {
                sendToSubBox(boxAddr.getIp(), boxAddr.getPort(), 2028, userInfo, currentEp);
            }else {
                Logger.e("ckmonitor","Sorry, ET_USRUI_REFRESH_SPORT subBox has no ip, mac:" + currentEp.getUserToken());
            }
        }
    }

    public void onRefreshHeartRate(UserProfile userInfo) {
        // A rest is closed here only for wearable equipment, so heart-rate updates from other
        // equipment leave it open.
        if (isTmEp() == true) {
            accumulateResting();
        }

        Logger.d("ckmonitor", "showRefreshHeartRate==username:" + userInfo.getUsrName() + ",usrband:" + StringUtils.toTen(userInfo.getUsrBandId())
									  +",format:" + userInfo.getFormat()
									  +",EpId:" +currentEp.getEpId()
									  + ",bindEp:" + userInfo.getBindEpName() + ",action:" + userInfo.getCurActionName()
									  +",sportValue:" + userInfo.getSportValue()
									  +",heartRate:" + userInfo.getHeartRateValue()
									  +",kcal:" + userInfo.getKcal()
									  +",Total users:" +BoxCore.getInstance().getAllUsersNums()
									  +",curBox users:" +BoxCore.getInstance().getUsersNums());
    	// The local UI gets the heart-rate update; remote boxes receive type 2029.
    	if (isLocalMac(currentEp.getUserToken())) {
    		if (uiRendering != null){
    			uiRendering.showUserRefreshHeartRate(userInfo);
    		}
    	} else {
            BoxAddr boxAddr = findSubBoxAddr(currentEp.getUserToken());
            if (boxAddr != null) {
            	sendToSubBox(boxAddr.getIp(), boxAddr.getPort(), 2029, userInfo, currentEp);
            }else {
                Logger.e("ckmonitor","Sorry, ET_USRUI_REFRESH_HEART subBox has no ip, mac:" + currentEp.getUserToken());            
            }
        }
    }

    /**
     * Leaves the timers alone and only forwards the icon event, type 2022 for remote boxes.
     */
    public void onUserIcon(UserProfile userInfo) {
        Logger.e("ckmonitor", "showUserIcon==username:" + userInfo.getUsrName() + ",usrband:"
				     +StringUtils.toTen(userInfo.getUsrBandId())+",format:" + userInfo.getFormat()
				     +",EpId:" +currentEp.getEpId()
				     + ",bindEp:" + userInfo.getBindEpName() + ",icon:" + userInfo.getUsrIconUrl()+",kcal:" + userInfo.getKcal());

        if (isLocalMac(currentEp.getUserToken())) {
        	if (uiRendering != null) {
        		uiRendering.showUserIcon(userInfo);
        	}
        } else {
            BoxAddr boxAddr = findSubBoxAddr(currentEp.getUserToken());
            if (boxAddr != null) {
            	sendToSubBox(boxAddr.getIp(), boxAddr.getPort(), 2022, userInfo, currentEp);
            }else {
                Logger.e("ckmonitor","Sorry, ET_USRUI_SHOW_ICON subBox has no ip, mac:" + currentEp.getUserToken());
            }
        }
    }

    /**
     * Closes any open rest like onSwitchAction, then forwards the weight change, type 2027 for
     * remote boxes.
     */
    public void onChangeWeight(UserProfile userInfo) {
        refreshTime = 0;

        accumulateResting();

        Logger.e("ckmonitor", "showChangeWeight==username:" + userInfo.getUsrName()
				+",usrband:" +  StringUtils.toTen(userInfo.getUsrBandId())
				+",format:" + userInfo.getFormat()
				+",EpId:" +currentEp.getEpId()
				+",bindEp:" + userInfo.getBindEpName() + ",action:" + userInfo.getCurActionName()
				+",EpWeight:" + userInfo.getEpWeight()
				+",sportValue:" + userInfo.getSportValue()
				+",heartRate:" + userInfo.getHeartRateValue()
				+",kcal:" + userInfo.getKcal());

        if (isLocalMac(currentEp.getUserToken())) {
        	if (uiRendering != null){
        		uiRendering.showUserChangeWeight(userInfo);
        	}
        } else {
            BoxAddr boxAddr = findSubBoxAddr(currentEp.getUserToken());
            if (boxAddr != null) {
            	sendToSubBox(boxAddr.getIp(), boxAddr.getPort()
            			   , 2027, userInfo, currentEp);
            }else {
                Logger.e("ckmonitor","Sorry, ET_USRUI_CHANGE_WEIGHT subBox has no ip, mac:" + currentEp.getUserToken());            
            }
        }
    }

    //同步UI界面
    public void onUserSync(UserProfile userInfo) {

    		// Active time is the elapsed time minus the closed rests: start 1 000 000, now 1 600
    		// 000 and rests of 120 000 give 480 000. An open rest is not subtracted until it is
    		// closed. The int cast wraps once the difference passes Integer.MAX_VALUE
    		// milliseconds, about 24.8 days.
    		durationTime = (int)((System.currentTimeMillis() - startTime) - restingTime);

            Logger.d("ckmonitor", "showUserSync==username:" + userInfo.getUsrName()
    				   +",usrband:" + StringUtils.toTen(userInfo.getUsrBandId())
    				   +",icon:" + userInfo.getUsrIconUrl()
            		   +",format:" + userInfo.getFormat()
            		   +",EpId:" +currentEp.getEpId()
            		   +",bindEp:" + userInfo.getBindEpName() + ",action:" + userInfo.getCurActionName()
            		   +",mStartBindEpTime:" + startTime + ",mRestingTime:"+restingTime+",mDurationTime:"+durationTime
            		   +",sportValue:" + userInfo.getSportValue()
            		   +",heartRate:" + userInfo.getHeartRateValue()
            		   +",kcal:" + userInfo.getKcal()
            		   +",toBoxMac:"+currentEp.getUserToken());
            // The clamp runs after the log, so the log can still show a negative duration.
            if (durationTime < 0) {
            	durationTime = 0;
            }
            //本地box不需要同步
            if (isLocalMac(currentEp.getUserToken())) {
            	Logger.e("ckmonitor", "Sorry, master box not need sync ui, mac:" + currentEp.getUserToken());
            } else {
            	  // When userInfo is this session, the message carries the duration just computed,
            	  // because fillMsgTltv reads getSportDurationTime; remote boxes receive type
            	  // 2035.
            	  BoxAddr boxAddr = findSubBoxAddr(currentEp.getUserToken());
                  if (boxAddr != null) {
                	  sendToSubBox(boxAddr.getIp(), boxAddr.getPort(), 2035, userInfo, currentEp);       
                  }else {
                      Logger.e("ckmonitor","Sorry, showSync failed, subBox has no ip, mac:" + currentEp.getUserToken());
                  }
   
            }
    }
}
