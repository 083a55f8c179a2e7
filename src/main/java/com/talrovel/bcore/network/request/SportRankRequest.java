/*
 * Fetches today's ranking for a given name at the gym stored in BasePreference and shows it
 * through UiRendering. requestSportRank cancels any running call and builds today's date string
 * from the device clock. It then subscribes rankObserver on io with results on the main thread.
 * subscription holds the live Disposable until the stream ends.
 */
package com.talrovel.bcore.network.request;

import com.talrovel.bcore.bean.RankingData;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class SportRankRequest {
    private String tag = "ckmonitor";
    private static final SportRankRequest instance = null;

    public static SportRankRequest create() {
        return new SportRankRequest();
    }

    private SportRankRequest() {
    }

    private Disposable subscription;
    Observer<RankingData> rankObserver = new Observer<RankingData>() {
        @Override
        public void onSubscribe(Disposable d) {
            subscription = d;
        }

        // Any non-null result goes to showGotSportRanking, whatever its code; a non-200 code is
        // only logged as an error first.
        protected void handleRank(RankingData result) {
            if(result != null) {
                if(result.getCode() == 200) {
                    Logger.d(tag, "健身房单日排行  "+result.toString());
                } else {
                    Logger.e(tag, "Error, HttpRequestSportRank code:" + result.getCode());
                }
                UiRendering rendering = BoxCore.getInstance().getRendering();
                if(rendering != null) {
                    rendering.showGotSportRanking(result);
                } else {
                    Logger.e(tag, "Sorry, no set the UiRendering from app for HttpRequestSportRank");
                }
            }
        }

        @Override
        public void onNext(RankingData result) {
            handleRank(result);
        }

        @Override
        public void onError(Throwable e) {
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

    /**
     * Builds year-month-day with no zero padding in the device's default time zone. Calendar.MONTH
     * counts from 0, so a MONTH of 2 and a DATE of 5 give year-3-5.
     */
    private String getTodayDate() {
        StringBuilder today;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        today = new StringBuilder();
        today.append(year+"");
        today.append("-");
        // The addition runs before the string concatenation, so a MONTH of 11 appends "12", not
        // "111".
        today.append(month+1+"");
        today.append("-");
        today.append(day+"");
        return today.toString();
    }

    public void requestSportRank(String name) {
        cancelRequest();
        // The date is computed for each request, so a call made after midnight asks for the new
        // day.
        String today = getTodayDate();
        BasePreference basePreference = BasePreference.getInstance();
        ApiClient.getOpenApi().getStrongRanking(name, today, basePreference.getGymAddress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rankObserver);
    }
}
