/*
 * Callback that EventRule.processEvent invokes to handle one event between two sessions.
 */
package com.talrovel.session;

/*
* 会话事件处理接口
* */
public interface SessionEventHandler
{
    boolean procEventInSession(Session from, Session to, SessionEvent event);
}
