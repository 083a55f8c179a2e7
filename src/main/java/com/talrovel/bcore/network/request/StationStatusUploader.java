/*
 * Posts a diagnostic status message to the server API and logs whether the reply's code is 200.
 * Each instance keeps at most one upload in flight: every call disposes the subscription that the
 * observer's onSubscribe recorded for the previous call.
 */
package com.talrovel.bcore.network.request;

import com.talrovel.bcore.bean.SuccessResponse;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class StationStatusUploader {
    private String tag = "ckmonitor";

    public static StationStatusUploader create() {
        return new StationStatusUploader();
    }

    /**
     * The constructor is private, so instances come only from create(), and each one has its own
     * statusDisposable.
     */
    private StationStatusUploader() {

    }

    private Disposable statusDisposable;

    private void cancelStatusRequest() {
        if (statusDisposable != null && !statusDisposable.isDisposed()) {
            statusDisposable.dispose();
        }
    }

    public void uploadStatus(String msg) {
        cancelStatusRequest();
        // Goes through ApiClient.getServerApi(), with msg sent as the single form field of
        // uploadDiagnoseMsg.
        Observable<SuccessResponse> requestObservable = ApiClient.getServerApi().uploadDiagnoseMsg(msg);
        requestObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statusObserver);
    }

    Observer<SuccessResponse> statusObserver = new Observer<SuccessResponse>() {
        @Override
        public void onSubscribe(Disposable d) {
            statusDisposable = d;
        }

        public void onStatusResult(SuccessResponse successResponse) {
            // A reply counts as success only when its code equals 200. Any other code is logged as
            // a failure together with the server's message.
            if (successResponse != null) {
                if (successResponse.getCode() == 200) {
                    Logger.i("uploadTransPortStatia data success");
                } else {
                    Logger.e("sorry uploadTransPortStatia data fail " + successResponse.getMessage());
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            statusDisposable = null;
        }

        @Override
        public void onComplete() {
            statusDisposable = null;
        }

        @Override
        public void onNext(SuccessResponse successResponse) {
            onStatusResult(successResponse);
        }
    };
}
