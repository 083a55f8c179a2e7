/*
 * Fetches the gym's equipment configuration for a board's mac, IP and app version. On success it
 * starts the UI progress display and pushes the data as an event into DispatchLevelMap. Non-200
 * codes and stream errors are both reported to YkMonitor as event 81. requestGymConfig disposes a
 * running call before subscribing configObserver on io with delivery on the main thread, and
 * onSubscribe stores the Disposable that cancelRequest checks.
 */
package com.talrovel.bcore.network.request;

import com.talrovel.bcore.bean.GymEquipmentData;
import com.talrovel.bcore.business.dispatchLevel.DispatchLevelMap;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.message.GymEquipmentMessage;
import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class GymConfigRequest {
    private String tag = "ckmonitor";

    public static GymConfigRequest create() {
        return new GymConfigRequest();
    }

    private GymConfigRequest() {
    }

    private Disposable subscription;
    Observer<GymEquipmentData> configObserver = new Observer<GymEquipmentData>() {
        @Override
        public void onSubscribe(Disposable d) {
            subscription = d;
        }

        // A 200 response first gives the UI the stored version and the new configuration version.
        // It then builds a GymEquipmentMessage with id 1012, keyed by "dispatch:" plus the stored
        // Wi-Fi mac, and queues it. The event is pushed even when no rendering is registered.
        protected void handleConfig(GymEquipmentData result) {

            if(result != null) {
                String msg = "msg:"+result.toString();
                Logger.d(tag, msg);

                int code = result.getCode();
                if (code == 200) {
                    //进度条需要更新下进度
                    UiRendering rendering = BoxCore.getInstance().getRendering();
                    if(rendering != null) {
                        rendering.showConfigureUpdaeStart(BasePreference.getInstance().getVersion(), result.getVersion());
                    }
                    GymEquipmentMessage event = new GymEquipmentMessage("dispatch:" + BasePreference.getInstance().getWifiMac(), 1012, true, result);
                    DispatchLevelMap.getInstance().pushEvent(event);
                } else {
                    // For example, code 500 becomes "error code:500, msg:..." followed by the full
                    // response text.
                    String error = "error code:" + code + ", "+msg;
                    Logger.e(tag, error);
                    // Inside the anonymous observer, this.getClass() is the observer's own class,
                    // so its name, not GymConfigRequest's, is posted as the event source.
                    YkMonitor.getInstance().postEvent(this.getClass().getName(), 81, error);
                }

            }
        }

        @Override
        public void onNext(GymEquipmentData result) {
            handleConfig(result);
        }

        @Override
        public void onError(Throwable e) {
            // The short message is logged first. The same text with the exception message appended
            // is then logged again and posted to the monitor.
            String error = "Error, HttpRequestGymIm failed";
            Logger.e(tag, error);
            error += ", HttpRequestGymIm error details:"+e.getMessage();
            Logger.e(tag, error);
            YkMonitor.getInstance().postEvent(this.getClass().getName(), 81, error);

        }

        @Override
        public void onComplete() {
        }
    };

    private void cancelRequest() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public void requestGymConfig(String appver, String boardIp, String mac) {
        cancelRequest();
        Logger.i(tag, "requestGymConfgure boardip:"+boardIp+",mac:"+mac+",appVer:"+appver);
        // The API takes mac, boardIp and appver in that order, followed by a fixed "0". This order
        // differs from this method's own parameter order.
        ApiClient.getOpenApi().getGymBoxInfo(mac, boardIp, appver, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configObserver);
    }
}
