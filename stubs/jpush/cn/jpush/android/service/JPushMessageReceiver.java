/*
 * Stand-in for the JPush push SDK client (not served by any registry): the base of the app's
 * message receiver. The SDK calls one of these methods with the result of each operation; here
 * they do nothing unless overridden.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

/**
 * In this stub onReceive is empty, so no broadcast ever reaches the result callbacks below; the
 * SDK's own receiver dispatches its broadcasts to them.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}
