/*
 * Turns JPush custom-message broadcasts into actions inside the box core. onReceive keeps only the
 * message-received action and passes the extras to parseBundle. When parseBundle reaches the
 * message key, it calls processPushEvent, which reads the integer "type" field and routes to one
 * proc method per type. Each handler reads the nested "data" object. Depending on the type, it
 * queues a message on DispatchLevelMap or SessionManager, starts a config or app update, drives
 * YkMonitor, or asks the UI renderer to show a record. A JSONException is logged and processing
 * stops there.
 */
package com.talrovel.bcore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talrovel.bcore.bean.EpQrBean;
import com.talrovel.bcore.bean.TeamWorkRecord;
import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.business.dispatchLevel.DispatchLevelMap;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.message.RatingMessage;
import com.talrovel.bcore.message.QrCodeMessage;
import com.talrovel.bcore.message.ThreeStringMessage;
import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.network.request.GymConfigRequest;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class CustomReceiver extends BroadcastReceiver {
	private static final String TAG = "ckmonitor";
	private Context mContext;
		
	/* 平台业务协议 */
	private final int ETPUSH_USR_BIND_EP = 1;
	/**
	 * These are the values of the payload's "type" field checked in processPushEvent. Any other
	 * value matches no case and is ignored.
	 */
	private final int ETPUSH_USR_UNBIND_EP = 3;
	private final int ETPUSH_USR_SWITCH_ACT = 5;
	private final int ETPUSH_GYM_CONF_UPDATE= 6;
	private final int ETPUSH_VERSION_UPDATE = 7;
	private final int ETPUSH_USR_SWITCH_WEIGHT = 9;
	private final int ETPUSH_RECORD_LOG = 11;
	private final int ETPUSH_RESET = 13;
	private final int ETPUSH_NET_TRANSPORTS = 17;
	private final int ETPUSH_NET_TEAM_RECORRD = 19;

	/**
	 * If "data" is missing, the exception is only printed and data stays null, so nothing is
	 * dispatched. Otherwise the object is re-serialized, mapped by Gson into EpQrBean, and queued
	 * as a QrCodeMessage with code 1023, keyed "jdispatch:" plus the openId.
	 */
	private void procUsrBindEp(JSONObject json) {
		JSONObject data= null;
		EpQrBean bean = null;
		try {
			data = json.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		if(data != null){
			bean = gson.fromJson(data.toString(), EpQrBean.class);
			if(bean != null){
				Logger.d(TAG, "jpush procUsrBindEp usrname:" + bean.getNickname() + 
						",epid:" + bean.getBindEquipmentId());
				QrCodeMessage qr = new QrCodeMessage("jdispatch:" + bean.getOpenId(), 1023,
						true, bean);
				DispatchLevelMap.getInstance().pushEvent(qr);
			}
		}
	}

	/**
	 * All three fields are required, because getString throws when any is absent. A partial
	 * payload therefore dispatches nothing. Code 1027 and the "jdispatch:" plus openId key route
	 * it the same way as the bind event.
	 */
	private void procUsrSwitchAction(JSONObject json) {
		String openId = null;
		String equipmentId = null;
		String trainingActionId = null;

		try {
			JSONObject data = json.getJSONObject("data");
			trainingActionId = data.getString("trainingActionId");
			openId = data.getString("openId");
			equipmentId = data.getString("trainingEquipmentId");
			Logger.d(TAG, "procUsrSwitchAction, userId:" + openId +
					",epid:" + equipmentId +
					",actionId:" + trainingActionId);
			ThreeStringMessage strs = new ThreeStringMessage("jdispatch:" + openId, 1027, true,
					openId, equipmentId, trainingActionId);
			DispatchLevelMap.getInstance().pushEvent(strs);
		} catch (JSONException e) {
			Logger.e(TAG, "Error, procUsrSwitchAction!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This event goes straight to SessionManager and is keyed by equipment id rather than openId.
	 * The double weight is narrowed to float, so 62.5 stays 62.5 but digits beyond float precision
	 * are lost.
	 */
	private void procUsrChangeHeavyWeight(JSONObject json) {
		String equipmentId;
		double weight;
		try {
			JSONObject data = json.getJSONObject("data");
			equipmentId = data.getString("trainingEquipmentId");
			weight = data.getDouble("weight");
			Logger.d(TAG, "procUsrChangeHeavyWeight, equipmentID:" + equipmentId + ",weight:" + weight);
			RatingMessage msg = new RatingMessage(equipmentId, 1028, 
					true, equipmentId, (float)weight);
			SessionManager.getInstance().dispatch(msg);
		} catch (JSONException e) {
			Logger.e(TAG, "Error, procUsrChangeHeavyWeight!");
			e.printStackTrace();
		}
	}

	/**
	 * The version is only logged. A missing "data" or "version" throws before the request line, so
	 * the configuration is fetched only when both are present.
	 */
	private void procGymUpdateConfigure(JSONObject json){
		int version = 0;
		try {
			JSONObject data  = json.getJSONObject("data");
			version = data.getInt("version");
			Logger.d(TAG, "Jpush procGymUpdateConfigure version:" + version);
			/*This version doesn't care version information, we download all configuration*/
			GymConfigRequest.create().requestGymConfig(
					BasePreference.getInstance().getAppVersionDescribe(), 
					BasePreference.getInstance().getBoardId(), 
					BasePreference.getInstance().getWifiMac());
		} catch (JSONException e) {
			Logger.e(TAG,"Error,procGymUpdateConfigure");
			e.printStackTrace();
		}
	}
	
	/**
	 * The update request runs even when parsing fails; in that case the version logs as 0. The
	 * request passes the current app version from BasePreference, not the pushed one.
	 */
	private void procAppUpdate(JSONObject json) {
		int version = 0;
		try {
			JSONObject data  = json.getJSONObject("data");
			version = data.getInt("version");
		} catch (JSONException e) {
			Logger.e(TAG,"Error,procAppUpdate");
			e.printStackTrace();
		}
		Logger.d(TAG, "Jpush procGymUpdateConfigure version:" + version);
		BoxCore.getInstance().requestAppUpdate(BasePreference.getInstance().getAppVersion());
	}
	
	/**
	 * When parsing fails, catchTime stays 0 and keyword stays empty. Logging is still switched on
	 * and saving enabled before the capture is posted to YkMonitor with catchTime.
	 */
	private void procRecordLog(JSONObject json){
		int catchTime = 0;
		String keyword="";

		try {
			JSONObject data  = json.getJSONObject("data");
			catchTime = data.getInt("catchTime");
			keyword = data.getString("keyword");
		} catch (JSONException e) {
			Logger.e(TAG,"Error,procRecordLog");
			e.printStackTrace();
		}
		
		Logger.setLogOn(true);
		Logger.setLogSave(true, keyword);
		Logger.d("logckmonitor", "Jpush procRecordLog catchTime:" + catchTime);
		YkMonitor.getInstance().postLogStart(catchTime);
	}
	
	/**
	 * Code 3 is posted to YkMonitor whatever the payload holds. The version is only logged, and is
	 * 0 when absent.
	 */
	private void procReset(JSONObject json){
		int version = 0;
		try {
			JSONObject data  = json.getJSONObject("data");
			version = data.getInt("version");
		} catch (JSONException e) {
			Logger.e(TAG,"Error,procReset");
			e.printStackTrace();
		}
		Logger.d(TAG, "Jpush procReset version:" + version);
		YkMonitor.getInstance().postCode(3);
	}
	
	/**
	 * The version is read and discarded, so the field only decides whether an error is logged.
	 * Statistics are posted in every case.
	 */
	private void procNetTransportStatics(JSONObject json){
		try {
			JSONObject data  = json.getJSONObject("data");
			data.getInt("version");
		} catch (JSONException e) {
			Logger.e(TAG,"Error,procNetTransportStatics");
			e.printStackTrace();
		}
		YkMonitor.getInstance().postStatics();
	}
	/**
	 * A missing "type" or an unparsable message goes to the catch, and no handler runs. Type 3 is
	 * accepted and dropped.
	 */
	private void processPushEvent(Bundle bundle){
		try {
			JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.MESSAGE"));
			switch (json.getInt("type")) {
				case ETPUSH_USR_BIND_EP:
					procUsrBindEp(json);
					break;
				case ETPUSH_USR_UNBIND_EP:  // Discard
					break;
				case ETPUSH_USR_SWITCH_ACT:
					procUsrSwitchAction(json);
					break;
				case ETPUSH_USR_SWITCH_WEIGHT:
					procUsrChangeHeavyWeight(json);
					break;
				case ETPUSH_GYM_CONF_UPDATE:
					procGymUpdateConfigure(json);
					break;
				case ETPUSH_VERSION_UPDATE:
					procAppUpdate(json);
					break;
				case ETPUSH_RECORD_LOG:
					procRecordLog(json);
					break;
				case ETPUSH_RESET:
					procReset(json);
					break;
				case ETPUSH_NET_TRANSPORTS:
					procNetTransportStatics(json);
					break;
				case ETPUSH_NET_TEAM_RECORRD:
					proceTeamCourseRecord(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(TAG, "Get message extra JSON error!");
		}
	}

	/**
	 * The bean is shown only when BoxCore currently has a renderer. With no renderer, the record
	 * is discarded.
	 */
	private void proceTeamCourseRecord(JSONObject json){
		try {
			JSONObject data  = json.getJSONObject("data");
			Gson gson = new Gson();
			TeamWorkRecord bean = gson.fromJson(data.toString(), TeamWorkRecord.class);
			UiRendering ui = BoxCore.getInstance().getRendering();
			if(ui != null){
				ui.showTeamCourseBuyRecord(bean);
			}
		} catch (JSONException e) {
			Logger.e(TAG,"Error,procNetTransportStatics");
			e.printStackTrace();
		}
	}

	/**
	 * Builds a readable dump of the notification id, the connection flag and each entry of the
	 * extra JSON. Reaching the message key calls processPushEvent as a side effect, so dispatch
	 * happens while the dump is built.
	 */
	private String parseBundle(Context context, Bundle bundle){
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An absent or empty extra string is skipped instead of being parsed.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					@SuppressWarnings("unchecked")
					Iterator<String> it =  json.keys();
					// Each inner entry is appended under the outer extra key as "name - value".
					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else if (key.equals("cn.jpush.android.MESSAGE")) {
				processPushEvent(bundle);
			}
		}
		return sb.toString();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		Bundle bundle = intent.getExtras();
		mContext = context;
		// For any other action, the extras are not read.
		if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			parseBundle(context, bundle);
		}
	}
}
