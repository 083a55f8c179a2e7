/*
 * Stand-in for the JPush push SDK client (not served by any registry). It answers
 * setAliasAndTags with aliasResult (0, success, unless a test sets another code). Pushes
 * themselves reach the box as the broadcast cn.jpush.android.intent.MESSAGE_RECEIVED with the
 * extra cn.jpush.android.MESSAGE, sent by whoever plays the push service.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * All SDK calls do nothing here, except that setAliasAndTags answers its callback at once, on the
 * caller's thread, with aliasResult.
 */
public class JPushInterface {
    public static int aliasResult = 0;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context ctx) {
    }

    public static void setAliasAndTags(Context ctx, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(aliasResult, alias, tags);
        }
    }
}
