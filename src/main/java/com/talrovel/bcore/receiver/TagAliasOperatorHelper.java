/*
 * Turns each push SDK operation callback into one log line. The four public entry points differ
 * only in the label they pass to a shared reporter, which logs success at debug level with
 * sequence, alias and tags, or failure at error level with sequence and error code. One instance
 * is created lazily on first request and reused.
 */
package com.talrovel.bcore.receiver;

import android.content.Context;

import com.talrovel.bcore.utils.Logger;

import cn.jpush.android.api.JPushMessage;

/**
 * Reports the results of the push SDK's tag, alias and mobile-number operations.
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "ckmonitor";

    private static TagAliasOperatorHelper instance = null;

    /**
     * The instance is built on the first call and returned unchanged on every later call.
     */
    public static TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        report("tag", jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        report("check tag", jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        report("alias", jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        report("mobile number", jPushMessage);
    }

    private void report(String operation, JPushMessage jPushMessage) {
        // Only error code 0 counts as success; any non-zero code takes the error branch and logs
        // no alias or tags.
        if (jPushMessage.getErrorCode() == 0) {
            Logger.d(TAG, "jpush " + operation + " operation success, sequence:" + jPushMessage.getSequence()
                    + ",alias:" + jPushMessage.getAlias() + ",tags:" + jPushMessage.getTags());
        } else {
            Logger.e(TAG, "jpush " + operation + " operation failed, sequence:" + jPushMessage.getSequence()
                    + ",errorCode:" + jPushMessage.getErrorCode());
        }
    }
}
