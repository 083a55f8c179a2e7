/*
 * Reports one heart-rate reading to the heart-rate API as a one-element JSON array under the "msg"
 * form key. uploadHeartRate builds the JSON and disposes any previous upload still running. It
 * then subscribes a fresh anonymous observer on io with callbacks on the main thread. That
 * observer writes and clears the shared subscription field, and the server's reply is only logged.
 */
package com.talrovel.bcore.network.request;

import com.talrovel.bcore.bean.HeartRateRecord;
import com.talrovel.bcore.bean.Msg;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组间统一上报心率数据
 */
public class HeartRateUploader {
    private String tag = "ckmonitor";
    private static HeartRateUploader instance = new HeartRateUploader();
    HashMap<String, HeartRateRecord> cache = null;
    public static HeartRateUploader create() {
        return new HeartRateUploader();
    }

    private Disposable subscription;
    /**
     * Every value, heart_rate included, is sent as a string. For example, a reading of "98" gives
     * msg = a JSON array holding one object with the keys open_id, bracelet_id, gym_addr,
     * equipment_type and heart_rate="98".
     */
    public void uploadHeartRate(String openid, String bracelet_id, String gym_addr, String equipment_type, String heart_rate) {
        Map<String, String> dataMap = new HashMap<>();

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_id", openid);
            jsonObject.put("bracelet_id", bracelet_id);
            jsonObject.put("gym_addr", gym_addr);
            jsonObject.put("equipment_type", equipment_type);
            jsonObject.put("heart_rate", heart_rate);
        } catch (JSONException e) {
            Logger.e(tag, "uploadGroupHeartRate JSONObject put error");
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        dataMap.put("msg", jsonArray.toString());
        // A new reading disposes any upload still in flight, so with back-to-back calls only the
        // latest stays tracked.
        cancelRequest();

        ApiClient.getHeartRateApi().produceMqMsg(dataMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Msg>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(Msg result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscription = null;
                        Logger.e(tag, "Error,uploadGroupHeartRate:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                        subscription = null;
                    }

                    // Success is logged and nothing else is done with the reply.
                    protected void handleResult(Msg result) {
                        Logger.d(tag, "uploadGroupHeartRate success:"+result.toString());
                    }

                });
    }

    private void cancelRequest() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
