/*
 * Asks the open API for update info on the given app version code and hands the answer to the UI,
 * and when the stored father flag is set, also to the session dispatcher. requestUpdate disposes
 * any call still running, then subscribes updateObserver with the network work on the io scheduler
 * and callbacks on the Android main thread. The observer stores its Disposable in the shared
 * subscription field when it subscribes and clears it on error or completion, so an instance
 * tracks at most one call at a time.
 */
package com.talrovel.bcore.network.request;

import com.talrovel.bcore.bean.AppUpdateData;
import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.message.TextMessage;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.SessionEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AppUpdateRequest {
    private String tag = "ckmonitor";

    public static AppUpdateRequest create() {
        return new AppUpdateRequest();
    }

    private Disposable subscription;
    Observer<AppUpdateData> updateObserver = new Observer<AppUpdateData>() {
        @Override
        public void onSubscribe(Disposable d) {
            subscription = d;
        }

        // Only a 200 code with non-null update info fills newVersionCode and pkg. Otherwise they
        // stay 0 and null, but the UI is still told the raw code; for example, code 404 leads to
        // showAppUpdate(404, 0, result).
        protected void handleUpdate(AppUpdateData result) {
            if(result != null) {
                int newVersionCode = 0;
                int code = result.getCode();
                String pkg = null;
                if(code == 200 && result.getUpdateInfo() != null) {
                    newVersionCode = result.getUpdateInfo().getNewVersioncode();
                    pkg = result.getUpdateInfo().getOutVersioncode();
                }
                BasePreference preference = BasePreference.getInstance();
                // When the father flag is set, a text event with id 2033 is dispatched before
                // rendering, whatever the response code was.
                boolean father = preference.getFather();
                if(father) {
                    TextMessage message = new TextMessage(SessionEvent.createSessionID(), 2033, true,
                            "检测到主盒已同步版本，需同步初始化...");
                    SessionManager.getInstance().dispatch(message);
                }
                // No rendering may be registered, and in that case the result is only logged.
                UiRendering rendering = BoxCore.getInstance().getRendering();
                Logger.e("HttpRequestAppUpdate OK, get a new appVersion:"+pkg+",newVersioncode:"+newVersionCode);
                if(rendering != null) {
                    rendering.showAppUpdate(code, newVersionCode, result);
                }
            }
        }

        @Override
        public void onNext(AppUpdateData result) {
            handleUpdate(result);
        }

        @Override
        public void onError(Throwable e) {
            // Clearing the field after the stream ends means cancelRequest no longer acts on a
            // finished call.
            subscription = null;
            Logger.e(tag, "appversion update onError: "+e);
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
     * Disposing the earlier call first means a late reply from it cannot reach updateObserver
     * after the new request is made.
     */
    public void requestUpdate(int version) {
        cancelRequest();
        ApiClient.getOpenApi().getAppUpdateInfo("YOUR_APP_SECRET", version, "box")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateObserver);
    }
}
