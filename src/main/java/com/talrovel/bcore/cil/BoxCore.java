/*
 * A single shared BoxCore starts the box's core services and passes UI calls through to them. init
 * stores the board id, MAC and version in BasePreference, picks the API environment and turns
 * logging on. It then creates the device, monitor, dispatch and session singletons, registers one
 * push broadcast receiver and pushes a start event keyed by the MAC into DispatchLevelMap. The
 * UiRendering given to init is kept for later UI calls. Each request method builds a requester,
 * starts its call and returns without a result; reset restarts the services in a fixed order.
 */
package com.talrovel.bcore.cil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.talrovel.bcore.bean.TeamActionUpload;
import com.talrovel.bcore.business.dispatchLevel.DispatchLevelMap;
import com.talrovel.bcore.business.filter.EventSession;
import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.cache.db.UserCacheDbOps;
import com.talrovel.bcore.message.TextMessage;
import com.talrovel.bcore.monitor.DeviceManager;
import com.talrovel.bcore.monitor.TeamworkCommander;
import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.network.request.AppUpdateRequest;
import com.talrovel.bcore.network.request.BoxNodeRequest;
import com.talrovel.bcore.network.request.EveryDayRankRequest;
import com.talrovel.bcore.network.request.SceneRequest;
import com.talrovel.bcore.network.request.SportRankRequest;
import com.talrovel.bcore.network.request.TeamCourseRequester;
import com.talrovel.bcore.network.tcp.TcpServerManager;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.receiver.CustomReceiver;
import com.talrovel.bcore.receiver.ThirdPusher;
import com.talrovel.bcore.sporting.model.DeviceFirmware;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.DeviceUtils;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.MacUtils;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.bcore.utils.TransportStaticsUtils;
import com.talrovel.session.SessionEvent;

import java.util.List;

public class BoxCore
{
	private final static String TAG = "ckmonitor";
	private final static String LIB_VERSION = "libMtBoxCoreV1.0-20190812";

	/**
	 * Created and registered only when null, so calling init again on the same instance does not
	 * register a second receiver.
	 */
	private BroadcastReceiver mReceiver = null;
	/**
	 * In-memory counters changed one step at a time by the Plus/Dec methods; reset() leaves them
	 * as they are.
	 */
	private int mUsers = 0;
	private int mUsersAll = 0;
	/**
	 * Starts at 0, the value of SORT_BY_KCAL; setSortingMode stores any int without checking it
	 * against the SORT_BY_ constants.
	 */
	private int mSortingMode = 0;
	/**
	 * Set on the first getInstance call; the public constructor still lets callers make separate
	 * instances that getInstance never returns.
	 */
	private static BoxCore mBoxCore = null;
	public TcpServerManager mTcpServer = null;
	private Context mContext = null;
	public final static int SORT_BY_KCAL = 0;
	public final static int SORT_BY_HEARTRATE = 1;
	public final static int SORT_BY_DISTANCE = 2;
	private UiRendering mRendering = null;

	public BoxCore()
	{
		mRendering = null;
	}

	/**
	 * Call before the request, reset and team-course methods, since they rely on the preferences
	 * and singletons set up here; ctx must be non-null because receivers are registered on it.
	 * Always returns true.
	 */
	public boolean init(String version, Context ctx, UiRendering rendering, String boardId, String mac, boolean isDebug)
	{
		mContext = ctx;
		mRendering = rendering;
		BasePreference.getInstance().setBoardId(boardId);
		BasePreference.getInstance().setWifiMac(mac);
		BasePreference.getInstance().setAppVersionDescribe(version);
		ApiClient.setEnvironment(isDebug);
		Logger.init();
		Logger.setLogOn(true);
		TransportStaticsUtils.isFirst = true;

		Logger.i(TAG, "init boxcore....");

		// Init the third part pusher
		ThirdPusher pusher = new ThirdPusher();
		if (pusher != null)
		{
			pusher.init(ctx);
		}
		// These calls only create each singleton up front, so they exist before the start event is
		// pushed.
		DeviceManager.getInstance();
		YkMonitor.getInstance();

		DispatchLevelMap.getInstance();
		SessionManager.getInstance();
		EventSession.getInstance();
		// Push messages arrive as this broadcast
		if (mReceiver == null)
		{
			mReceiver = new CustomReceiver();
			IntentFilter filter = new IntentFilter("cn.jpush.android.intent.MESSAGE_RECEIVED");
			// From API 33 the platform accepts an exported flag, and newer target levels require
			// one; RECEIVER_EXPORTED lets broadcasts sent by another app reach the receiver.
			if (Build.VERSION.SDK_INT >= 33)
			{
				ctx.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
			} else
			{
				ctx.registerReceiver(mReceiver, filter);
			}
		}
		// The session id is built from the MAC, e.g. mac "a1b2c3" gives "dispatch:a1b2c3".
		SessionEvent init = new SessionEvent("dispatch:" + mac, 1013, true);

		// Send the init event to dispatcher
		DispatchLevelMap.getInstance().pushEvent(init);

		return true;
	}

	public boolean init(Context ctx, UiRendering rendering, boolean isDebug)
	{
		// Passes a null version, uses the device unique id as board id and strips colons from the
		// MAC, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
		this.init(null, ctx, rendering, DeviceUtils.getUniqueId(ctx), MacUtils.getMobileMAC(ctx).replace(":", ""), isDebug);
		return true;
	}

	public boolean init(Context ctx, UiRendering rendering)
	{
		// Same as the three-argument init with isDebug false, so the non-debug API environment is
		// used.
		return this.init(ctx, rendering, false);
	}

	public static BoxCore getInstance()
	{
		if (mBoxCore == null)
		{
			mBoxCore = new BoxCore();
		}
		return mBoxCore;
	}

	public Context getContext()
	{
		return mContext;
	}

	public UiRendering getRendering()
	{
		return mRendering;
	}

	/**
	 * typeId is sent as its decimal string, e.g. 3 becomes "3"; the result does not come back
	 * through the return value, which is always true.
	 */
	public boolean requestSportScene(int typeId)
	{
		SceneRequest requester = SceneRequest.create();

		// SEND THE REQUEST TO BUSINESS PART NOW
		requester.requestScene(Integer.toString(typeId));
		return true;
	}

	public boolean requestSportRanking(int rankyType)
	{
		String gymAddress = BasePreference.getInstance().getGymAddress();

		SportRankRequest requester = SportRankRequest.create();

		// SEND THE REQUEST TO BUSINESS PART NOW
		requester.requestSportRank(Integer.toString(rankyType));
		return true;
	}

	public boolean requestEveryDayRanking()
	{
		EveryDayRankRequest requester = EveryDayRankRequest.create();

		// SEND THE REQUEST TO BUSINESS PART NOW
		requester.requestEveryDayRank();
		return true;
	}

	public int getUsersNums()
	{
		return mUsers;
	}

	public void setUsersPlus()
	{
		mUsers++;
	}

	public void setUsersDec()
	{
		mUsers--;
	}

	public int getAllUsersNums()
	{
		return mUsersAll;
	}

	public void setAllUsersPlus()
	{
		mUsersAll++;
	}

	public void setAllUsersDec()
	{
		mUsersAll--;
	}
	public void setSortingMode(int mode)
	{
		mSortingMode = mode;
	}
	
	public int getSortingMode()
	{
		return mSortingMode;
	}

	/**
	 * The count comes from DeviceManager, not from the user counters kept here.
	 */
	public int getNodeNums()
	{
		return DeviceManager.getInstance().getNodeCount();
	}

	public String getGymName()
	{
		return BasePreference.getInstance().getGymName();
	}

	public String getLibVersion()
	{
		return LIB_VERSION;
	}

	public void setTcpServer(TcpServerManager tcpServer)
	{
		this.mTcpServer = tcpServer;
	}

	public TcpServerManager getTcpServer()
	{
		return this.mTcpServer;
	}

	public String getGymAddress()
	{
		return BasePreference.getInstance().getGymAddress();
	}

	/**
	 * The version is written to preferences before the request starts, so the stored value changes
	 * even if the request later fails.
	 */
	public void requestAppUpdate(int box_version)
	{
		BasePreference.getInstance().setAppVersion(box_version);

		AppUpdateRequest requester = AppUpdateRequest.create();

		// SEND THE REQUEST TO BUSINESS PART NOW
		requester.requestUpdate(box_version);
	}

	public void requestNodesList()
	{
		BoxNodeRequest requester = BoxNodeRequest.create();

		// SEND THE REQUEST TO BUSINESS PART NOW
		requester.requestBoxNodes();
	}

	public boolean ifFatherBox()
	{
		return BasePreference.getInstance().getFather();
	}

	public List<String> getConnectedNodesMap()
	{
		return DeviceManager.getInstance().takeNodeIds();
	}

	/**
	 * Destructive check of the user cache: logs every cached record, deletes all of them, then
	 * loads and logs again.
	 */
	private void testUserCache(Context ctx)
	{
		// test for Cache User use.
		List<DeviceFirmware> users = null;;
		users = UserCacheDbOps.loadAll(ctx);
		DeviceFirmware dff = null;
		for (int i = 0; i < users.size(); i++)
		{
			dff = users.get(i);
			Logger.e("testUserCache " + "bandId:" + dff.getDeviceSerial() + ",userId:" + dff.getFirmwareName() + ",name:" + dff.getFirmwareUrl() + ",i:" + i);
		}

		//delete all user here now.
		UserCacheDbOps.deleteAll(ctx);

		Logger.d("++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

		users = UserCacheDbOps.loadAll(ctx);
		for (int i = 0; i < users.size(); i++)
		{
			dff = users.get(i);
			Logger.e("testUserCache " + "bandId:" + dff.getDeviceSerial() + ",userId:" + dff.getFirmwareName() + ",name:" + dff.getFirmwareUrl() + ",i:" + i);
		}
		/// Cache User Test end.		
	}

	public void setIfSupportUserCache(boolean mode)
	{
		BasePreference.getInstance().setIfUserCache(mode);;
	}

	public boolean getIfSupportUserCache()
	{
		return BasePreference.getInstance().getIfUserCache();
	}

	public void setOfflineMode(boolean mode)
	{
		BasePreference.getInstance().setIfOfflineMode(mode);
	}

	public boolean getIfOfflineMode()
	{
		return BasePreference.getInstance().getIfOfflineMode();
	}

	public void printYknspStackStatus()
	{
		YknspStack.StatisticsPrint();
	}

	public void printSmStatus()
	{
		SessionManager.getInstance().dumpState();
	}

	public void printFilterStatus()
	{
		EventSession.getInstance().dumpState();
	}

	public void testYknsspSend()
	{
		YknspStack.testSend();
	}

	/**
	 * One flag drives both settings, so turning saving on also turns printing on, and turning it
	 * off silences both.
	 */
	public void setIfLoggerSave(boolean ifLoggerSave)
	{
		Logger.setLogOn(ifLoggerSave);
		Logger.setLogSave(ifLoggerSave);
	}

	public void setIfLoggerOn(boolean ifPrint)
	{
		Logger.setLogOn(ifPrint);
	}

	public boolean getIfLoggerSave()
	{
		return Logger.getLogSave();
	}

	/**
	 * Blocks the calling thread for about one second. The UI hears first, then the offline message
	 * is dispatched while SessionManager still runs, so current sessions receive it before the
	 * filter, dispatch map, SessionManager and Yknsp stack are restarted in that order.
	 */
	public void reset()
	{

		Log.d(TAG, "Box start reset now...");
		Logger.d(TAG, "Box start reset now...");

		// 1) sync all users offline
		if (mRendering != null)
		{
			mRendering.showUserAllOffline("检测到网络环境不良,系统启动自检诊断...");
		}

		// Notify all users who need to offline now
		TextMessage event = new TextMessage(SessionEvent.createSessionID(), 2033, true, "检测到网络环境不良,系统启动自检诊断...");
		SessionManager.getInstance().dispatch(event);

		// 0)first restart filter service
		EventSession.getInstance().restart();

		// 2)reset dispatchMap
		DispatchLevelMap.getInstance().reset();

		// 3) reset SessionManager		
		try
		{
			// Leaves the offline message dispatched above one second before SessionManager
			// restarts.
			Thread.sleep(1000);
		} catch (InterruptedException e)
		{
			// An interrupt only cuts the pause short; the reset carries on.
			e.printStackTrace();
		}
		SessionManager.getInstance().restart();

		// 4) reset Yknsp
		YknspStack.getInstance().reset();

		Log.d(TAG, "Box start reset complete...");
		Logger.d(TAG, "Box start reset complete...");
	}

	public void sendTmCmd(String tmBandId, int mode)
	{
		TeamworkCommander.getInstance().sendCommand(tmBandId, mode);
	}

	public void requestTeamCourseRecord(String boxId)
	{
		TeamCourseRequester tcr = TeamCourseRequester.getInstance();
		// The box number is passed through StringUtils.toTen here, as in the actions and pay-trail
		// requests, while uploadTeamWorkData and requestTeamWorkRankData pass it unconverted.
		tcr.loadTeamWorkRecord(boxId, StringUtils.toTen(BasePreference.getInstance().getBoxNo()));
	}

	public void requestTeamCourseActions(int courseId, int boxId)
	{
		// Any exception while starting the request is printed and swallowed, so the caller never
		// learns of the failure.
		try
		{
			TeamCourseRequester tcr = TeamCourseRequester.getInstance();
			tcr.loadTeamCourseAndActions(courseId, boxId, StringUtils.toTen(BasePreference.getInstance().getBoxNo()), "1");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void requestTeamCoursePayTrail(String openId)
	{
		TeamCourseRequester tcr = TeamCourseRequester.getInstance();
		tcr.loadTeamPayTrail(StringUtils.toTen(BasePreference.getInstance().getBoxNo()), openId);
	}

	public void requestTeamCoursePay(String openId)
	{
		TeamCourseRequester tcr = TeamCourseRequester.getInstance();
		tcr.loadTeamPrice(openId);
	}

	public void uploadTeamWorkData(List<TeamActionUpload> actions, String openId, String time)
	{
		TeamCourseRequester tcr = TeamCourseRequester.getInstance();
		tcr.uploadTeamData(BasePreference.getInstance().getBoxNo(), time, actions, openId);
	}

	public void requestTeamWorkRankData()
	{
		TeamCourseRequester tcr = TeamCourseRequester.getInstance();
		tcr.loadTeamRank(BasePreference.getInstance().getBoxNo());
	}
	
	/**
	 * Sends the same message type as reset with different text, but only dispatches it; unlike
	 * reset it does not call showUserAllOffline on the UI.
	 */
	public void notifyAllUserOffline()
	{
		TextMessage wakeup = new TextMessage(SessionEvent.createSessionID(), 2033, true, "团课课程结束所有用户下线");
		SessionManager.getInstance().dispatch(wakeup);
	}
}
