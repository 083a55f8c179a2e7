/*
 * Session event carrying two strings fixed at construction; IpReporter sends one with event id
 * 1015 whose first is the looked-up IP and second the Wi-Fi name.
 */
package com.talrovel.bcore.message;

import com.talrovel.session.SessionEvent;

//字符串配对消息
public class StringPairMessage extends SessionEvent {
    private String first = null;
    private String second = null;

    public StringPairMessage(String sessionId, int eventId, boolean broadcast, String first, String second) {
        super(sessionId, eventId, broadcast);
        this.first  = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
