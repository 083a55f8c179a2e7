/*
 * Stand-in for the JPush push SDK client (not served by any registry): the callback that
 * setAliasAndTags answers with its result code (0 success, 6002 timeout, others failure).
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Gets the result code, alias and tags from setAliasAndTags.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
