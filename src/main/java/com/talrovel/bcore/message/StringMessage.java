/*
 * Session event carrying a single string value fixed at construction; there is no setter, so
 * getValue always returns the constructor argument.
 */
package com.talrovel.bcore.message;

import com.talrovel.session.SessionEvent;

public class StringMessage extends SessionEvent {
    private String value = null;

    public StringMessage(String sessionId, int eventId, boolean broadcast, String val) {
        super(sessionId, eventId, broadcast);
        value = val;
    }

    public String getValue() {
        return value;
    }
}
