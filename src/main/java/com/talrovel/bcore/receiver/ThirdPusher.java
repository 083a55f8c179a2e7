/*
 * Registers the device with JPush and then tags it with the board id as its alias. init turns on
 * debug mode, starts JPush, and queues a message that carries the stored board id. The handler
 * takes that message and calls setAliasAndTags, passing mAliasCallback. The callback logs each
 * result and posts it to YkMonitor. On code 6002 it queues the same alias again with a 60 second
 * delay, so the handler and the callback keep retrying each other until some other result comes
 * back.
 */
package com.talrovel.bcore.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;

import java.util.Set;

public class ThirdPusher {


    private static final String TAG = "ckmonitor";


    /**
     * Message code that setAlias, the retry in the callback and handleMessage must all agree on.
     */
    private static final int MSG_SET_ALIAS = 1001;

    public void init(Context context) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        setAlias();
    }

    private void setAlias() {
        // The board id is read from BasePreference, which returns "" if it was never stored, and
        // it travels to the handler as msg.obj.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, BasePreference.getInstance().getBoardId()));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "jpush Set tag and alias success,alias:" + alias;
                    Logger.e(TAG, logs);
                    // The same event code, 61, is posted for success and for unexpected failures;
                    // only the timeout case posts 63.
                    YkMonitor.getInstance().postEvent(getClass().getName(), 61, logs);
                    break;

                case 6002:
                    logs = "jpush Failed to set alias and tags due to timeout. Try again after 60s.";
                    // The retry reuses the alias JPush reported back. The delay is 1000 * 60 =
                    // 60000 ms.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    Logger.e(TAG, logs);
                    YkMonitor.getInstance().postEvent(getClass().getName(), 63, logs);
                    break;

                default:
                    logs = "jpush Failed with errorCode = " + code;
                    Logger.e(TAG, logs);
                    YkMonitor.getInstance().postEvent(getClass().getName(), 61, logs);
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs ThirdPusher, so
     * that thread must have one.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    String alias = (String) msg.obj;

                    // Uses the context held by BoxCore, not the one given to init. Tags are null,
                    // so only the alias is sent.
                    JPushInterface.setAliasAndTags(BoxCore.getInstance().getContext(),
                            alias,
                            null,
                            mAliasCallback);
                    Logger.d(TAG, "jpush JPushInterface.setAliasAndTags " + " MSG_SET_ALIAS start");
                    break;

                default:
            }
        }
    };
}
