/*
 * Fetches the node list for the gym address saved in BasePreference and shows it through the app's
 * UiRendering. requestBoxNodes disposes any running call, reads the address and subscribes
 * nodeObserver on the io scheduler, with delivery on the main thread. The observer keeps its
 * Disposable in subscription until the stream ends.
 */
package com.talrovel.bcore.network.request;

import com.talrovel.bcore.bean.BoxNodeData;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BoxNodeRequest {
    private String tag = "ckmonitor";
    private static final BoxNodeRequest instance = null;

    public static BoxNodeRequest create() {
        return new BoxNodeRequest();
    }

    private BoxNodeRequest() {
    }

    private Disposable subscription;
    Observer<BoxNodeData> nodeObserver = new Observer<BoxNodeData>() {
        @Override
        public void onSubscribe(Disposable d) {
            subscription = d;
        }

        // Only a 200 response reaches the UI. Other codes and a null result are dropped after the
        // initial log, and nothing is shown when no rendering is registered.
        protected void handleNodes(BoxNodeData result) {
            Logger.d("requestBoxNode onNext "+result);
            if(result != null) {
                int code = result.getCode();
                if(code == 200) {
                    UiRendering rendering = BoxCore.getInstance().getRendering();
                    if(rendering != null) {
                        rendering.showNodesList(code, result.getData());
                    }
                }
            }
        }

        @Override
        public void onNext(BoxNodeData result) {
            handleNodes(result);
        }

        @Override
        public void onError(Throwable e) {
            // An error only releases the tracked Disposable, so the UI gets no call on failure.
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

    public void requestBoxNodes() {
        cancelRequest();
        // The gym address is read when the call is made, so a changed preference applies from the
        // next request on.
        BasePreference basePreference = BasePreference.getInstance();
        String gymAddr = basePreference.getGymAddress();
        ApiClient.getOpenApi().getBoxNodes(gymAddr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nodeObserver);
    }
}
