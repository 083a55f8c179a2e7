package com.talrovel.bcore.cil;

import com.talrovel.bcore.bean.AppUpdateData;
import com.talrovel.bcore.bean.BoxNodeData;
import com.talrovel.bcore.bean.CourseAndAction;
import com.talrovel.bcore.bean.EveryDayRankData;
import com.talrovel.bcore.bean.RankingData;
import com.talrovel.bcore.bean.SelectSceneData;
import com.talrovel.bcore.bean.TeamActionUpload;
import com.talrovel.bcore.bean.TeamWorkRecord;

import java.util.List;

/**
 * Callbacks implemented by the UI layer. BoxCore stores the one instance given to init and hands
 * it out through getRendering, so it may be null when none was given; reset checks for that before
 * calling showUserAllOffline. In reset, showUserAllOffline is called with the network notice text
 * before the filter, dispatch map, SessionManager and Yknsp stack are reset, and its boolean
 * result is ignored there. Most hooks return a boolean or nothing. showDownloadResourceOver is the
 * only one that returns data to the caller, a list of strings.
 */
public interface UiRendering
{
	/**
	 * This hook is to return a user's information.
	 * @param user
	 * @return
	 */
	public boolean showUserSync(UserProfile user);

	/**
	 * Start showing a  user's data on screen now.
	 * @param user
	 * @return
	 */
	public boolean showUserOnline(UserProfile user);

	/**
	 * Stop showing user's data on screen now.
	 * @param user
	 * @return true if closed.
	 */
	public boolean showUserOffline(UserProfile user);
	
	/**
	 * This API will be called if box network is bad,
	 * and will restart Sessions
	 * @return
	 */
	public boolean showUserAllOffline(String msg);	

	/**
	 * This hook is to render user switching equipment now.
	 * @param user
	 * @return
	 */
	public boolean showUserSwitchEp(UserProfile user);

	/**
	 * This hook is to render user sport action now.
	 * @param user
	 * @return
	 */
	public boolean showUserSwitchAct(UserProfile user);

	/**
	 * This hook is to render user change new weight on screen.
	 * @param user
	 * @return
	 */
	public boolean showUserChangeWeight(UserProfile user);

	/**
	 * This hook is to refresh an user profile now.
	 * @param user
	 * @return
	 */
	public boolean showUserRefresh(UserProfile user);

	/**
	 * This hook is to refresh an user HeartRate now.
	 * @param user
	 * @return
	 */
	public boolean showUserRefreshHeartRate(UserProfile user);

	/**
	 * This hook is to show UserImage on Screen now.
	 * @param user
	 * @return
	 */
	public boolean showUserIcon(UserProfile user);
	
	/**
	 * Show user resting now.
	 * @param user
	 * @return
	 */
	public boolean showUserResting(UserProfile user);
	
	/**
	 * Start to download all configure data now.
	 * @return
	 */
	public boolean showConfigureUpdaeStart(int code,int size);

	/**
	 * Stop downloading configure data now.
	 * @return
	 */
	public boolean showConfigureUpdaeOver(boolean status);

	/**
	 * Show selected sport senery video on screen now
	 * @return
	 */
	public boolean showGotSceneVideo(SelectSceneData data);

	/**
	 * Show sport ranking data on screen now
	 * @param data
	 * @return
	 */
	public boolean showGotSportRanking(RankingData data);

	/**
	 * Show sport every day ranking now.
	 * @param data
	 * @return
	 */
	public boolean showGotEveryDayRanking(int code, List<EveryDayRankData.BoxRankingData> data);

	/**
	 * User's sport upload to server is complete.
	 * @return
	 */
	public boolean showUserUploadSportComplete();

	/**
	 * Tell UI to change user's sport sorting mode.
	 * @param mode
	 * @return
	 */
	public boolean showSortingModeChange(int mode);

	/**
	 * Send Init Complete message to Bind parts now
	 * @return
	 */
	public boolean showInitComplete(int code, String msg, String mac, String ver);

	/**
	 * Start all resource download now
	 * @return
	 */
	public boolean showDownloadResourceStart();

	/**
	 * All Resource data is ready
	 * @return
	 */
	public List<String> showDownloadResourceOver();

	/**
	 * Turn this node name on/off
	 * @return
	 */
	public boolean showNodeConnectChange(int nodeId, boolean connect, String name);

	/**
	 * Show App update now.
	 * @param mode
	 * @return
	 */
	public boolean showAppUpdate(int mode, int status, AppUpdateData data);

	/**
	 * Show Box nodes list now 
	 * @return
	 */
	public boolean showNodesList(int status, List<BoxNodeData.Data> data);

	/**
	 * Show courses' Record Data now.
	 * @return
	 */
	public void showTeamCourseRecordData(TeamWorkRecord data);
	
	/**
	 * Show courses' Pay record now.
	 * @return
	 */
	public void showTeamCoursePayTrail(boolean status);
	
	/**
	 * Show course prices now.
	 * @return
	 */
	public void showTeamCOursePrice(List<TeamWorkRecord.PriceInfo> data);
	
	/**
	 * Display course and actions now.
	 * @return
	 */
	public void showTeamCourseAndActions(CourseAndAction action);
	
	/**
	 * Show game rankings now
	 * @return
	 */	
	public void showTeamWorkRank(List<TeamActionUpload> action);
	
	/**
	 * Show User's team work records now
	 * @param data
	 */
	public void showTeamCourseBuyRecord(TeamWorkRecord data);	
}
