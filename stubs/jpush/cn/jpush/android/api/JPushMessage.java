/*
 * Stand-in for the JPush push SDK client (not served by any registry): the result of a tag, alias
 * or mobile-number operation, as the SDK hands it to its message receiver.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Holds one operation's error code, sequence, alias and tags, all set once by the constructor.
 */
public class JPushMessage {
    private final int errorCode;
    private final int sequence;
    private final String alias;
    private final Set<String> tags;

    public JPushMessage(int errorCode, int sequence, String alias, Set<String> tags) {
        this.errorCode = errorCode;
        this.sequence = sequence;
        this.alias = alias;
        this.tags = tags;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }
}
