/*
 * Loads the daily box ranking for the gym address stored in BasePreference and hands it to
 * UiRendering. requestEveryDayRank cancels the previous call, then subscribes rankObserver with
 * the network on io and callbacks on the main thread. subscription holds the live Disposable from
 * onSubscribe until the stream ends.
 */
package com.talrovel.bcore.network.request;

import com.talrovel.bcore.bean.EveryDayRankData;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EveryDayRankRequest {
    private String tag = "ckmonitor";
    private static final EveryDayRankRequest instance = null;

    public static EveryDayRankRequest create() {
        return new EveryDayRankRequest();
    }

    private EveryDayRankRequest() {
    }

    private Disposable subscription;
    Observer<EveryDayRankData> rankObserver = new Observer<EveryDayRankData>() {
        @Override
        public void onSubscribe(Disposable d) {
            subscription = d;
        }

        // A non-200 code is logged but still passed on. For example, code 500 calls
        // showGotEveryDayRanking(500, result.getBoxRanking()), and the UI decides what to show.
        protected void handleRank(EveryDayRankData result) {
            if(result != null) {
                int code = result.getCode();
                if(code != 200) {
                    Logger.e(tag, "Error, HttpRequestEveryDayRank code:" + result.getCode());
                }
                UiRendering rendering = BoxCore.getInstance().getRendering();
                if(rendering != null) {
                    rendering.showGotEveryDayRanking(code, result.getBoxRanking());
                } else {
                    // When no UI has registered a rendering, this log is the only trace of the
                    // result.
                    Logger.e(tag, "Sorry, no set the UiRendering from app for HttpRequestEveryDayRank");
                }
            }
        }

        @Override
        public void onNext(EveryDayRankData result) {
            handleRank(result);
        }

        @Override
        public void onError(Throwable e) {
            // Network failures only clear the field; neither the log nor the UI is told.
            subscription = null;
        }

        @Override
        public void onComplete() {
            subscription = null;
        }
    };

    private void cancelRequest() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public void requestEveryDayRank() {
        // Disposing first keeps two overlapping requests from both reaching the rendering.
        cancelRequest();
        BasePreference basePreference = BasePreference.getInstance();
        ApiClient.getOpenApi().getEveryDayRank(basePreference.getGymAddress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rankObserver);
    }
}
