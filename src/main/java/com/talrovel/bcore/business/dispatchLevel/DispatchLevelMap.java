/*
 * Routes session events to handler objects through a single SessionManager built from a fixed
 * table of EventRule rows. Callers get the shared instance with getInstance and post events with
 * pushEvent or pushEventHp. Handlers such as DispatchMasterBoxIpGot push follow-up events back
 * through the same instance. Field initializers run before the constructor body, so the table
 * exists before the constructor hands it to the manager and starts it. destroy halts the manager,
 * and reset replaces the singleton with a freshly started one.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.business.dispatch.DispatchBandBind;
import com.talrovel.bcore.business.dispatch.DispatchScanQrBind;
import com.talrovel.bcore.business.dispatch.GymConfigInitComplete;
import com.talrovel.bcore.business.dispatch.GymConfigUpdate;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.EventRule;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionManager;
import com.talrovel.session.TimeoutType;

public class DispatchLevelMap {

	private final static String TAG = "DispatchLevelMap";
	/**
	 * The instance is created lazily, and reset swaps it for a new one, so callers should re-read
	 * it through getInstance rather than cache it.
	 */
	private static DispatchLevelMap mBusinessMap = null;

	/**
	 * This is the fifth argument of every keep-alive row: the 1017 and 2002 rows, and the 65535
	 * rows whose first value is 1 or 10.
	 */
	private static final int KEEPLIVE_TIME = 30000;
	
	/**
	 * Every post, dump and halt call below goes to this one manager.
	 */
	private SessionManager mStateMachine;
	/**
	 * The first call builds the instance, and through the constructor it also starts the state
	 * machine.
	 */
	public static DispatchLevelMap getInstance(){
		if (mBusinessMap == null) {
			mBusinessMap = new DispatchLevelMap();
		}
		return mBusinessMap;
	}
	
	/**
	 * The second value of a row matches message types used elsewhere: the 1017 posted by
	 * DispatchMasterBoxIpGot reaches DispatchHeartKeepLive, and 2034 is the type sent by
	 * DispatchDisplaySyncReq. One number can appear in several rows with different first values,
	 * so the number alone does not choose the handler. For example, 2021–2027, 2029, 2030, 2033
	 * and 2035 each pair DispatchDelMsg (first value 21, fifth value 0) with ProcRemoteUserEvent
	 * (first value 0, fifth value 3500, or 5000 for 2033 and 2035). Each handler instance is
	 * shared by every event that matches its row.
	 */
	private EventRule[] mBussinessTalbe = new EventRule[]{

			new EventRule(0, 11,		0, 1, 0, new DispatchSportData(),		"This is a test"),
			new EventRule(0, 12,		0, 1, 0, new DispatchDevInform(),		"This is a test"),
			new EventRule(0, 14,		0, 1, 0, new DispatchHeartRate(),		"This is a test"),
			new EventRule(0, 112,		0, 1, 0, new DispathTeamWork(),			"This is a test"),
			new EventRule(0, 10,		0, 1, 0, new DispatchBandBind(),		"This is a test"),
            new EventRule(0, 1023,		0, 1, 0, new DispatchScanQrBind(),		"This is a test"),


			new EventRule(0, 4000,		0, 1, 0, new DispatchUserLoginQzEp(),	"This is a test"),
			new EventRule(0, 4001,		0, 1, 0, new DispatchQzEpSportData(),	"This is a test"),
			new EventRule(0, 4003,		0, 1, 0, new DispatchUserLogoutQzEp(),	"This is a test"),
			new EventRule(0, 4002,		0, 1, 0, new DispatchUserStopQzEp(),	"This is a test"),

			//远程开关
			new EventRule(0, 1027,		0, 1, 0, new  DispatchRemoteSwitchAct(),"This is a test"),
			//Gymconfigure数据的获取
			new EventRule(20, 1019,	20, 0, 0, new GymConfigRequestAgain(),	"This is a test"),
			new EventRule(0, 1013,		20, 1, 35000, new GymConfigRequest(),	"This is a test"),
			new EventRule(20, 1012,	0, 0, 0, new GymConfigInitComplete(),				"This is a test"),

			new EventRule(20, 65535, 0, 0, 0, new GymConfigInitTimeout(), "This is a test"),
			new EventRule(0,		2001,		0,	1,	0,	new ProcSlaveBoxIpGot(),    		"This is a test"),
			new EventRule(21,	2034,	21,	0,	0,	new ProcDisplaySyncRsp(),       	"This is a test"),
			new EventRule(0,		2034,		21,	1,	10000,	new ProcSubBoxDisplaySync(),        "This is a test"),
			new EventRule(0,	1012,	0,	1,	0,	new GymConfigUpdate(), "This is a test"),
			new EventRule(1,	1017,	1,	0,	KEEPLIVE_TIME, new DispatchHeartKeepLive(), 	"This is a test"),
			new EventRule(10,	1017,	1,	0,	KEEPLIVE_TIME, new DispatchHeartKeepLive(), 	"This is a test"),
			new EventRule(0,		1017,	1,	1,	KEEPLIVE_TIME, new DispatchHeartKeepLive(), 	"This is a test"),

			new EventRule(1,	2002,	10,	0,	KEEPLIVE_TIME, new DispatchNothing(),				"This is a test"),
			new EventRule(10,	2002,	10,	0,	KEEPLIVE_TIME, new DispatchNothingLogged(),	"This is a test"),

			new EventRule(1, 65535, 10,	0,	KEEPLIVE_TIME,	new DispatchKeepLiveTimeout(),	"This is a test"),
			new EventRule(10, 65535, 1,	0,	KEEPLIVE_TIME,  new DispatchHeartKeepLive(), 	"This is a test"),

			new EventRule(0,		1015,	0,	1,	0, new DispatchMasterBoxIpGot(), 	"This is a test"),

			new EventRule(21, 65535, 0,	0,	0, new DispatchNothing(),				"This is a test"),
			new EventRule(21, 2021, 21,	0,	0, new DispatchDelMsg(),				"This is a test"),
			new EventRule(0, 2021, 21,	1,	3500, new ProcRemoteUserEvent(),				"This is a test"),

			new EventRule(21, 2023, 21,	0,	0, new DispatchDelMsg(),				"This is a test"),
			new EventRule(0,  2023, 21,	1,	3500, new ProcRemoteUserEvent(),				"This is a test"),

			new EventRule(21, 2022, 21,	0,	0, new DispatchDelMsg(),				"This is a test"),
			new EventRule(0,  2022, 21,	1,	3500, new ProcRemoteUserEvent(),				"This is a test"),

			new EventRule(21, 2024, 21,	0,	0, new DispatchDelMsg(),				"This is a test"),
			new EventRule(0, 2024, 21,	1,	3500, new ProcRemoteUserEvent(),				"This is a test"),

			new EventRule(21, 2025, 21,	0,	0, new DispatchDelMsg(),				"This is a test"),
			new EventRule(0, 2025, 21,	1,	 3500, new ProcRemoteUserEvent(),				"This is a test"),

			new EventRule(21, 2026, 21,	0,	0, new DispatchDelMsg(),				"This is a test"),
			new EventRule(0, 2026, 21,	1,	3500, new ProcRemoteUserEvent(),				"This is a test"),

			new EventRule(21, 2027, 21,   0,	 0, new DispatchDelMsg(),				"This is a test"),
			new EventRule(0,  2027, 21,   1,  3500, new ProcRemoteUserEvent(),				"This is a test"),
			new EventRule(0,  2028, 0,   1,  0, new DispatchRemoteUserEvent(),				"This is a test"),

			new EventRule(21, 2032, 21,   0,	 4000, new ProcUserRefreshEvent(),				"This is a test"),
			new EventRule(0, 2032, 21,   1,	4000, new ProcUserRefreshEvent(),				"This is a test"),

			new EventRule(21, 2029, 21,0,0, new DispatchDelMsg(),		"This is a test"),
			new EventRule(0, 2029, 21,1,3500, new ProcRemoteUserEvent(),			"This is a test"),

			new EventRule(21, 2030, 21,0,0, new DispatchDelMsg(),		"This is a test"),
			new EventRule(0, 2030, 21,1,3500, new ProcRemoteUserEvent(),			"This is a test"),

			new EventRule(21, 2033, 21,0,0, new DispatchDelMsg(),		"This is a test"),
			new EventRule(0, 2033, 21,1,5000, new ProcRemoteUserEvent(),			"This is a test"),

			new EventRule(21, 2035, 21,0,0, new DispatchDelMsg(),		"This is a test"),
			new EventRule(0, 2035, 21,1,5000, new ProcRemoteUserEvent(),			"This is a test"),



			new EventRule(0, 2031, 0,1,0, new DispatchUploadSpComplete(),				"This is a test"),
			new EventRule(20, 1031, 20,0,0, new DispatchNothingReturnFalse(),				"This is a test"),



			new EventRule(0, 1031, 0,1,2000, new DispatchDisplaySyncReq(),				"This is a test"),
	};
	
	public DispatchLevelMap(){
		// The 65535 passed here is the same value used by the 65535 rows in the table, alongside
		// TimeoutType.STATE_TIMEOUT.
		mStateMachine = new SessionManager(mBussinessTalbe, 0, 65535, TimeoutType.STATE_TIMEOUT, true);
		// Stop-on-timeout and the queue capacities are set before startStateMachine, so the
		// machine starts with these settings.
		mStateMachine.setStopOnTimeout(false);
		mStateMachine.setQueueCapacities(0, 5001);
		mStateMachine.startStateMachine();
		// This setting is applied after the start, so any debug output from start-up keeps the
		// manager's prior setting.
		mStateMachine.setDebugLog(false);
		Logger.i("ckmonitor","init DispatchLevelMap....");
	}


	/** 压入 */
	public boolean pushEvent(SessionEvent event) {
		// Returns the result of postEvent unchanged.
		return mStateMachine.postEvent(event);
	}

	/** 压入高优先级消息 */
	public boolean pushEventHp(SessionEvent event) {
		// Works like pushEvent but uses the manager's high-priority post, and returns its result
		// unchanged.
		return mStateMachine.postHighPriorityEvent(event);
	}

	/** 调试接口：*/
	public void printAllBs() {
		mStateMachine.dumpState();
	}

	/** 结束业务调配器：*/
	public void destroy() {
		 mStateMachine.halt();
	}

	/** 重启业务调配器：*/
	public void reset() {
		// Nothing happens if no instance was ever created. Otherwise this manager is halted, the
		// code waits one second, and a new instance is built and started, so this object is left
		// halted.
		if(mBusinessMap != null) {
			this.destroy();
			try {
				// An interrupt only cuts the one-second wait short; the new instance is still
				// built.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mBusinessMap = new DispatchLevelMap();
		}
	}
}
