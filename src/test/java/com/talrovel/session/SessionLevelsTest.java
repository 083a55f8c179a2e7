/*
 * Tests SessionManager directly: each test builds one level from EventRules, posts SessionEvents,
 * and reads the order of handler runs from a shared list of "name:session:state" strings. Handlers
 * run on the manager's own threads, so the tests poll that list and halt the manager at the end.
 * The cases are session creation by a rule with createFlag 1, routing by the session's state, and
 * removal at end state 0. They also cover dropped events of unknown sessions, timeouts as event
 * 65535, aliases and broadcasts.
 */
package com.talrovel.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The state machine as the three levels build it: sync, end state 0, timeout event 65535, rules
 * EventRule(state, event, nextState, createFlag, timeoutMs, handler, text).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionLevelsTest {

    /**
     * A thread-safe list, because handlers add to it from the manager's threads while the test
     * reads it.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    private SessionEventHandler record(final String name) {
        return (session, linked, event) -> {
            // Records the state before the rule moves the session on, so a create records 0 rather
            // than 4.
            seen.add(name + ":" + session.getSessionID() + ":" + session.getState());
            return true;
        };
    }

    private SessionManager level(EventRule[] rules) {
        SessionManager sm = new SessionManager(rules, 0, 65535, TimeoutType.STATE_TIMEOUT, true);
        sm.setStopOnTimeout(false);
        sm.setQueueCapacities(0, 5001);
        sm.startStateMachine();
        return sm;
    }

    private void waitFor(int count) throws InterruptedException {
        // Polls up to 100 times 20 ms, about 2 s, and returns even if fewer entries arrived,
        // leaving the asserts to fail.
        for (int i = 0; i < 100 && seen.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void createRuleMakesSessionAndRoutesByState() throws Exception {
        // Matching goes by state and event, not list order, so user1's first event 10 in state 0
        // hits the create rule.
        SessionManager sm = level(new EventRule[]{
                new EventRule(4, 10, 5, 0, 60000, record("again"), ""),
                new EventRule(0, 10, 4, 1, 60000, record("create"), ""),
                new EventRule(5, 11, 0, 0, 0, record("end"), ""),
        });
        sm.postEvent(new SessionEvent("user1", 10, true));
        sm.postEvent(new SessionEvent("user1", 10, true));
        // Events 10, 10 and 11 take user1 from 0 to 4, from 4 to 5, then from 5 to 0.
        sm.postEvent(new SessionEvent("user1", 11, true));
        waitFor(3);
        assertEquals(3, seen.size());
        assertEquals("create:user1:0", seen.get(0));
        assertEquals("again:user1:4", seen.get(1));
        assertEquals("end:user1:5", seen.get(2));
        // the session reached state 0 and was removed: the same event creates it anew
        sm.postEvent(new SessionEvent("user1", 10, true));
        waitFor(4);
        assertEquals("create:user1:0", seen.get(3));
        sm.halt();
    }

    @Test
    public void eventOfUnknownSessionIsDropped() throws Exception {
        // The only rule has no createFlag, so no session for "nobody" is made and the event is
        // dropped.
        SessionManager sm = level(new EventRule[]{
                new EventRule(4, 11, 4, 0, 0, record("data"), ""),
        });
        sm.postEvent(new SessionEvent("nobody", 11, true));
        // There is nothing to wait on, so a fixed sleep is used.
        Thread.sleep(300);
        assertTrue(seen.isEmpty());
        sm.halt();
    }

    @Test
    public void sessionPastItsTimeoutGetsEvent65535() throws Exception {
        SessionManager sm = level(new EventRule[]{
                new EventRule(0, 10, 4, 1, 300, record("create"), ""),
                new EventRule(4, 65535, 0, 0, 0, record("timeout"), ""),
        });
        long start = System.currentTimeMillis();
        sm.postEvent(new SessionEvent("user2", 10, true));
        waitFor(2);
        assertEquals("timeout:user2:4", seen.get(1));
        assertTrue(System.currentTimeMillis() - start >= 300);
        sm.halt();
    }

    @Test
    public void aliasAndBroadcastReachSessions() throws Exception {
        SessionManager sm = level(new EventRule[]{
                new EventRule(0, 10, 4, 1, 60000, (session, linked, event) -> {
                    // The alias is "band-a" or "band-b", so event 12 posted to "band-a" reaches
                    // session a.
                    session.addAlias("band-" + session.getSessionID());
                    return true;
                }, ""),
                new EventRule(4, 12, 4, 0, 0, record("byAlias"), ""),
                new EventRule(4, 13, 4, 0, 0, record("broadcast"), ""),
        });
        sm.postEvent(new SessionEvent("a", 10, true));
        sm.postEvent(new SessionEvent("b", 10, true));
        sm.postEvent(new SessionEvent("band-a", 12, true));
        // A fresh session id with the broadcast flag reaches every session, so the rule for 13
        // runs on both a and b.
        SessionEvent all = new SessionEvent(SessionEvent.createSessionID(), 13, true);
        all.setIfBroadcast(true);
        sm.postEvent(all);
        waitFor(3);
        // The broadcast order is not fixed, so those two entries are checked with contains.
        assertEquals("byAlias:a:4", seen.get(0));
        assertTrue(seen.contains("broadcast:a:4"));
        assertTrue(seen.contains("broadcast:b:4"));
        sm.halt();
    }
}
