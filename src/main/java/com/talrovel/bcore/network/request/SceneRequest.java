/*
 * Requests the video source for a scene id and hands the whole response to UiRendering.
 * requestScene disposes a running call, then subscribes sceneObserver with the network on io and
 * results on the main thread. The observer's onSubscribe fills subscription, and its terminal
 * callbacks clear it.
 */
package com.talrovel.bcore.network.request;

import com.talrovel.bcore.bean.SelectSceneData;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SceneRequest {
    private String tag = "ckmonitor";
    private static final SceneRequest instance = null;

    public static SceneRequest create() {
        return new SceneRequest();
    }

    private SceneRequest() {
    }

    private Disposable subscription;
    Observer<SelectSceneData> sceneObserver = new Observer<SelectSceneData>() {
        @Override
        public void onSubscribe(Disposable d) {
            subscription = d;
        }

        // Every non-null response is passed on, whether it succeeded or not. The code only decides
        // whether it is logged as debug or error, so the UI must check getCode itself.
        protected void handleScene(SelectSceneData result) {
            if(result != null) {
                int code = result.getCode();
                if(code == 200) {
                    Logger.d(tag, "实际漫游视频源  "+result.toString());

                } else {
                    Logger.e(tag, "Error, HttpReuestScene code:" + code);
                }
                UiRendering rendering = BoxCore.getInstance().getRendering();
                if(rendering != null) {
                    rendering.showGotSceneVideo(result);
                } else {
                    // When no rendering is registered, this log is the only trace of the response.
                    Logger.e(tag, "Sorry, no set the UiRendering from app for HttpReuestScene");
                }
            }
        }

        @Override
        public void onNext(SelectSceneData result) {
            handleScene(result);
        }

        @Override
        public void onError(Throwable e) {
            // Network failures clear the field and reach neither the log nor the UI.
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

    public void requestScene(String sceneId) {
        cancelRequest();
        // sceneId is passed through without any check.
        ApiClient.getOpenApi().getScreenVideo(sceneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sceneObserver);
    }
}
