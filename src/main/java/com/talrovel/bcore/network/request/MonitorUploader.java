/*
 * Sends training, battery and status-code reports from the box to the backend, with at most one
 * request of each kind in flight per instance. Each public upload method disposes the previous
 * subscription of its kind, builds the request through ApiClient, runs it on the io scheduler and
 * delivers results on the Android main thread to an observer held in a field. Each observer stores
 * the Disposable it gets in onSubscribe and clears it on error or completion, so the disposable
 * fields are state shared between the upload methods and their observers. Only a group upload
 * response triggers further work: a session event dispatched through SessionManager.
 */
package com.talrovel.bcore.network.request;

import com.talrovel.bcore.bean.SuccessResponse;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.session.SessionEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MonitorUploader {
    private String tag = "ckmonitor";

    /**
     * Each call returns a fresh uploader, so cancelling only covers uploads made through the same
     * instance.
     */
    public static MonitorUploader create() {
        return new MonitorUploader();
    }

    /**
     * Each field holds the live subscription of one request kind. After a dispose the field stays
     * set, because dispose calls neither onError nor onComplete, which is why every cancel checks
     * isDisposed as well as null.
     */
    private Disposable sportDisposable;
    private Disposable groupDisposable;
    private Disposable batteryDisposable;
    private Disposable monitorCodeDisposable;

    public void uploadSingleSportData(String gymAddr, String openId, String trainingActionId, String deviceId,
                                      String number, String hoare, String rounds, String duration, String angleX,
                                      String angleY, String angleZ, String maxAcceleration, String maxAtress,
                                      String maxSpeed, String maxShift) {
        // Cancelling must come before subscribing. onSubscribe of the new request overwrites
        // sportDisposable, so disposing afterwards would cancel the new upload instead of the old
        // one.
        cancelSportUpload();
        Observable<SuccessResponse> requestObservable = ApiClient.getSportDataApi().uploadSingleTrainingRecord(gymAddr,
                openId,
                trainingActionId,
                deviceId,
                number,
                hoare,
                rounds,
                duration,
                angleX,
                angleY,
                angleZ,
                maxAcceleration,
                maxAtress,
                maxSpeed,
                maxShift);
        // The HTTP call runs on an io thread, and observeOn moves onNext, onError and onComplete
        // to the main thread. onSubscribe still runs synchronously on the caller's thread.
        requestObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sportObserver);
    }

    private void cancelSportUpload() {
        if (sportDisposable != null && !sportDisposable.isDisposed()) {
            sportDisposable.dispose();
        }
    }

    /**
     * Every sport upload reuses this one observer instance, so its callbacks always write the
     * single sportDisposable field, whichever request they belong to.
     */
    Observer<SuccessResponse> sportObserver = new Observer<SuccessResponse>() {
        @Override
        public void onError(Throwable e) {
            sportDisposable = null;
        }

        @Override
        public void onComplete() {
            sportDisposable = null;
        }

        @Override
        public void onSubscribe(Disposable d) {
            sportDisposable = d;
        }

        public void onSportUploaded(SuccessResponse successResponse) {

        }

        @Override
        public void onNext(SuccessResponse successResponse) {
            onSportUploaded(successResponse);
        }
    };

    public void uploadGroupSportData(String openId,
                                     String finishValue01,
                                     String finishValue02,
                                     String finishValue03,
                                     String finishValue04,
                                     String trainingActionId,
                                     String gymAddr,
                                     String deviceId) {
        cancelGroupUpload();
        // Uses the same sport-data API as single records. The eight strings are passed in the
        // order uploadGroupTrainingRecord declares, and callers must keep that order too, since
        // all of them are strings.
        Observable<SuccessResponse> requestObservable = ApiClient
                .getSportDataApi().uploadGroupTrainingRecord(
                        openId,
                        finishValue01,
                        finishValue02,
                        finishValue03,
                        finishValue04,
                        trainingActionId,
                        gymAddr,
                        deviceId
                );
        requestObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupObserver);
    }

    private void cancelGroupUpload() {
        if (groupDisposable != null && !groupDisposable.isDisposed()) {
            groupDisposable.dispose();
        }
    }

    Observer<SuccessResponse> groupObserver = new Observer<SuccessResponse>() {
        @Override
        public void onError(Throwable e) {
            // On error the field is cleared and two log lines are written: one with the
            // exception's toString and one with only its message.
            groupDisposable = null;
            Logger.e(tag,"111111111 uploadGroupSportData Error:"+e.toString());
            Logger.e(tag,"22222222222 uploadGroupSportData Error:"+e.getMessage());
        }

        @Override
        public void onComplete() {
            groupDisposable = null;
        }

        @Override
        public void onSubscribe(Disposable d) {
            groupDisposable = d;
        }

        public void onGroupUploaded(SuccessResponse successResponse) {
            Logger.d(tag,"一组运动数据上传成功");
            // Runs on every onNext, whatever the response body holds. The event id is "dispatch:"
            // followed by a newly created session id, so each response produces a distinct event
            // for SessionManager.
            YknspEventMsg eventMsg = new YknspEventMsg("dispatch:"+SessionEvent.createSessionID(),
                                    2031,
                    true, 0);
            SessionManager.getInstance().dispatch(eventMsg);
        }

        @Override
        public void onNext(SuccessResponse successResponse) {
            onGroupUploaded(successResponse);
        }
    };

    Observer<SuccessResponse> batteryObserver = new Observer<SuccessResponse>() {
        @Override
        public void onError(Throwable e) {
            batteryDisposable = null;
        }

        @Override
        public void onComplete() {
            batteryDisposable = null;
        }

        @Override
        public void onSubscribe(Disposable d) {
            batteryDisposable = d;
        }

        public void onBatteryUploaded(SuccessResponse successResponse) {
            Logger.d("battery","电量上传成功:"+successResponse.toString());
        }

        @Override
        public void onNext(SuccessResponse successResponse) {
            onBatteryUploaded(successResponse);
        }
    };

    public void uploadBatteryData(String gymAddr,
                                  String deviceId,
                                  String battery) {
        // This is the same cancel-before-subscribe step as the other uploads, written inline
        // rather than through a helper.
        if (batteryDisposable != null && !batteryDisposable.isDisposed()) {
            batteryDisposable.dispose();
        }
        // Battery and status-code reports go through ApiClient.getOpenApi(), a different accessor
        // from the one the sport uploads use.
        Observable<SuccessResponse> requestObservable = ApiClient
                .getOpenApi().uploadBatteryInfo(
                        gymAddr,
                        deviceId,
                        battery
                );
        requestObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(batteryObserver);
    }

    public void uploadMonitorCode(String boxmac,int code,String msg){
        if(monitorCodeDisposable!=null&&!monitorCodeDisposable.isDisposed()){
            monitorCodeDisposable.dispose();
        }
        // Logged before the request starts, so the box MAC and message appear in the log even if
        // the upload later fails.
        Logger.d(tag,"uploadMonitorCode boxmac:"+boxmac+","+msg);
        Observable<SuccessResponse> observable=ApiClient.getOpenApi().uploadBoxStatusCode(boxmac,code,msg);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(monitorCodeObserver);

    }

    /**
     * Only this observer and the group observer log failures; the sport and battery observers
     * clear their field silently on error.
     */
    Observer<SuccessResponse> monitorCodeObserver = new Observer<SuccessResponse>() {
        @Override
        public void onError(Throwable e) {
            monitorCodeDisposable = null;
            Logger.e(tag,"monitor code uploade failed:"+e.toString());
        }

        @Override
        public void onComplete() {
            monitorCodeDisposable = null;
        }

        @Override
        public void onSubscribe(Disposable d) {
            monitorCodeDisposable = d;
        }

        public void onMonitorCodeUploaded(SuccessResponse successResponse) {
            Logger.d(tag,"monitor code uploade success:"+successResponse.toString());
        }

        @Override
        public void onNext(SuccessResponse successResponse) {
            onMonitorCodeUploaded(successResponse);
        }
    };
}
