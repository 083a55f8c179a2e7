/*
 * Stand-in for the JPush push SDK client (not served by any registry). It keeps the debug flag,
 * the initialised context and the alias and tags of this device, and answers setAliasAndTags with
 * aliasResult (0, success, unless a test sets another code). Pushes themselves reach the box as
 * the broadcast ACTION_MESSAGE_RECEIVED with the extra EXTRA_MESSAGE, sent by whoever plays the
 * push service.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static int aliasResult = 0;

    private static boolean debugMode;
    private static Context context;
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags, TagAliasCallback callback) {
        int code = aliasResult;
        if (code == 0) {
            alias = newAlias;
            tags = newTags;
        }
        if (callback != null) {
            callback.gotResult(code, newAlias, newTags);
        }
    }

    public static String getAlias() {
        return alias;
    }
}
