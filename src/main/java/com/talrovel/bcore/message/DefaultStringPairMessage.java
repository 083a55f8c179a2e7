/*
 * Concrete StringPairMessage subtype that adds nothing and passes all five constructor arguments
 * straight to its parent.
 */
package com.talrovel.bcore.message;

//字符串配对消息
public class DefaultStringPairMessage extends StringPairMessage {

    public DefaultStringPairMessage(String sessionId, int eventId, boolean broadcast, String first, String second) {
        super(sessionId, eventId, broadcast, first, second);
    }
}
