/*
 * Forwards JPush's tag, tag-check, alias and mobile-number operation callbacks to the
 * TagAliasOperatorHelper singleton. After that, the base JPushMessageReceiver runs its own
 * handling of the same result.
 */
package com.talrovel.bcore.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Each override passes the same context and JPushMessage unchanged, so no result is filtered or
 * altered here.
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //调用TagAliasOperatorHelper的onTagOperatorResult返回结果
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context,jPushMessage);
        // The helper is called before the superclass, so it sees every result first.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //调用TagAliasOperatorHelper的onCheckTagOperatorResult返回结果
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context,jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //调用TagAliasOperatorHelper的onAliasOperatorResult返回结果
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context,jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        //调用TagAliasOperatorHelper的onMobileNumberOperatorResult返回结果
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context,jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
