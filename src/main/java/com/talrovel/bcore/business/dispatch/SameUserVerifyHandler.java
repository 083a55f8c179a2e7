/*
 * Wraps the parent handler's verification so that one failure case, picked by the inherited
 * resultCode, counts as success, while every other outcome passes through unchanged.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

/**
 * Behaves like NonRunningUserVerifyHandler, except that a false result with resultCode 2 becomes true. For
 * example, false with resultCode 3 stays false.
 */
public class SameUserVerifyHandler extends NonRunningUserVerifyHandler {
    @Override
    public boolean procEventInSession(Session session, Session secondSession, SessionEvent event) {
        // resultCode is read only after the parent call, so it holds whatever value that call left
        // behind.
        boolean ret = super.procEventInSession(session, secondSession, event);
        if (!ret) {
            if (resultCode == 2) {
                ret = true;
            }
        }

        return ret;
    }
}
