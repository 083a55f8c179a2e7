/*
 * Binds a band to a device through the open API and, when the server returns a user, turns it into
 * a UserInfoMessage dispatched through SessionManager. requestUserInfo checks its arguments and
 * disposes any earlier call. It then subscribes userInfoObserver with the network work on the io
 * scheduler and results on the main thread. The observer records its Disposable in subscription
 * and clears it when the stream ends, and cancelRequest reads that state.
 */
package com.talrovel.bcore.network.request;

import android.text.TextUtils;

import com.talrovel.bcore.bean.UserInfo;
import com.talrovel.bcore.bean.UserInfoResponse;
import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.message.UserInfoMessage;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BandUserInfoRequest {
    private String tag = "ckmonitor";
    private static final BandUserInfoRequest instance = null;
    private Disposable subscription;
    Observer<UserInfoResponse> userInfoObserver = new Observer<UserInfoResponse>() {
        @Override
        public void onSubscribe(Disposable d) {
            subscription = d;
        }

        // An event is produced only for code 200 with a non-empty rangNo. Code 10010 is logged as
        // no bound user, and any other code is dropped silently.
        protected void handleUserInfo(UserInfoResponse result) {
            if(result != null) {
                int code = result.getCode();
                if(code == 200) {
                    UserInfo userInfo = result.getData();
                    // rangNo becomes the message's key and openId the linked session, so a user
                    // with an empty rangNo is skipped entirely.
                    if(userInfo != null && userInfo.getRangNo() != null && !TextUtils.isEmpty(userInfo.getRangNo())) {
                        UserInfoMessage event = new UserInfoMessage(userInfo.getRangNo(), 1022, true);
                        event.setEventFrom("http");
                        event.setUserInfo(userInfo);
                        event.setLinkedSession(userInfo.getOpenId());
                        // The boolean from dispatch is only logged, next to rangNo shown in
                        // decimal through StringUtils.toTen and in its raw form labelled hex.
                        boolean ret = SessionManager.getInstance().dispatch(event);
                        Logger.d(tag, " rangNo:" + StringUtils.toTen(userInfo.getRangNo()) + ",ret:" + ret + ",hex:" + userInfo.getRangNo() + ",gymAddr:" +
                                userInfo.getGymAddr() + ",nickname:" + userInfo.getNickname() + ",openid:" + userInfo.getOpenId());
                    }
                } else if(code == 10010) {
                    Logger.e(tag, " Sorry, no user band the bind:" + result.toString());
                }
            }
        }

        @Override
        public void onNext(UserInfoResponse result) {
            handleUserInfo(result);
        }

        // Failures only release the tracked Disposable; nothing is logged or dispatched.
        @Override
        public void onError(Throwable e) {
            subscription = null;
        }

        @Override
        public void onComplete() {
            subscription = null;
        }
    };

    public static BandUserInfoRequest create() {
        return new BandUserInfoRequest();
    }

    private BandUserInfoRequest() {
    }

    /**
     * Both bandId and deviceId must be non-empty, or nothing is sent and an error is logged.
     * gymAddr is not checked. bandAddr is concatenated with an empty string, so a null bandAddr is
     * sent as the text "null".
     */
    public void requestUserInfo(String gymAddr, String bandId, String deviceId, String bandAddr) {
        if(!TextUtils.isEmpty(bandId) && !TextUtils.isEmpty(deviceId)) {
            Logger.d(tag, "HttpClient requestUserInfo, gymAddr:"+gymAddr+",bandId:"+bandId+",mtId:"+deviceId);
            cancelRequest();
            ApiClient.getOpenApi().bindBracelet(bandId, deviceId, gymAddr, "YOUR_APP_SECRET", bandAddr+"")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userInfoObserver);
        } else {
            Logger.e(tag, "requestUserInfo: bandId or deviceId is empty");
        }
    }

    private void cancelRequest() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
