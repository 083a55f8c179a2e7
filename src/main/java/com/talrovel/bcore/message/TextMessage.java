/*
 * Session event holding one text string set by the constructor and read back through getText; it
 * cannot be changed later.
 */
package com.talrovel.bcore.message;

import com.talrovel.session.SessionEvent;

public class TextMessage extends SessionEvent {
    private String text = null;

    public TextMessage(String sessionId, int eventId, boolean broadcast, String msg) {
        super(sessionId, eventId, broadcast);
        text = msg;
    }

    public String getText() {
        return text;
    }
}
