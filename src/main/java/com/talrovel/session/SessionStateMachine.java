/*
 * Keeps a set of sessions, each with its own state, and moves them through a table of EventRule
 * entries as events arrive. Events come in through postEvent and postHighPriorityEvent. In sync
 * mode postEvent fills a ring buffer that this thread's loop polls. In async mode it sends a
 * Handler message to this thread's Looper. Each event is either cloned to every session as a
 * broadcast or routed to one session that is found or created. The matching rule then runs, stores
 * the event and sets the next state, and sessions reaching endState are deleted. After each
 * dispatch the sessions whose timeout has passed receive a synthetic timeout event.
 */
package com.talrovel.session;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class SessionStateMachine extends Thread implements SessionPolicy {

    /**
     * List order sets the order of broadcast delivery and timeout scanning; removals during those
     * loops are handled by re-reading the size.
     */
    private List<Session> sessions = null;
    private Map<String, Session> sessionMap = null;
    /**
     * Passed into each Session at creation, and consulted by findSession when an id is not a
     * primary session id.
     */
    private Map<String, Session> aliasMap = null;
    /**
     * Scanned in array order by routeEvent and processEvent, so the position of a rule decides
     * which of several matching rules wins.
     */
    private EventRule[] states = null;
    private Timer timer = null;
    private boolean asyncMode = false;
    /**
     * Volatile because halt sets it from another thread while the sync loop in run reads it.
     */
    private volatile boolean stopped = false;
    private boolean active = false;
    /**
     * When true, a timeout scan stops at the first session that has not expired, so later sessions
     * in list order are not checked on that pass.
     */
    private boolean stopOnTimeout = false;
    private boolean debugLog = false;
    private TimeoutType timeoutType = null;
    /**
     * Created inside run on this thread and stays null until its Looper is prepared; postEvent
     * fails in async mode while it is null.
     */
    public Handler handler = null;
    private RingBuffer<SessionEvent> inQueue = null;
    private RingBuffer<SessionEvent> highPriorityQueue = null;
    /**
     * In milliseconds; a scan runs only when strictly more than this has passed since
     * lastCheckTime.
     */
    private long timeoutCheckInterval = 1;
    private long lastCheckTime = 0;
    /**
     * Set by routeEvent and handed to the rule in processEvent, which clears it afterwards; it
     * only carries state between those two calls.
     */
    private Session linkedSession = null;
    private int timeoutEventType = 0;
    /**
     * Both the state new sessions start in and the state that causes removal after an event is
     * processed.
     */
    private int endState = 0;
    /**
     * Index of the rule that routeEvent stopped on; processEvent starts its scan there.
     */
    private int matchedIndex = 0;
    private int threadPriority = 0;
    private int sleepMillis = 100;
    /**
     * Static, so it is shared by every instance; it only feeds the interval printed in logs.
     */
    private static long lastEventTime = 0;

    public SessionStateMachine(EventRule[] states, int endState, int timeoutEventType, TimeoutType timeoutType, boolean sync) {
        this.states = states;
        sessions = new ArrayList<Session>();
        sessionMap = new HashMap<>();
        aliasMap = new HashMap<>();
        lastCheckTime = 0;
        this.timeoutEventType = timeoutEventType;
        this.endState = endState;
        this.timeoutType = timeoutType;
        this.asyncMode = !sync;
        this.threadPriority = 0;
        this.active = false;
        this.stopOnTimeout = false;
        this.timeoutCheckInterval = 1;
        this.sleepMillis = 100;
        // Async mode drives timeouts from a timer instead of a polled queue, so inQueue stays null
        // there.
        if (this.asyncMode) {
            this.timer = new Timer();
        } else {
            this.inQueue = new RingBuffer<SessionEvent>(20000);
        }
        this.highPriorityQueue = new RingBuffer<SessionEvent>(5000);
    }

    public boolean setStopOnTimeout(boolean val) {
        stopOnTimeout = val;
        return true;
    }

    /**
     * A zero capacity keeps the current buffer; otherwise the buffer is replaced, and events still
     * in the old one are no longer polled, so this belongs before events are posted.
     */
    public boolean setQueueCapacities(int capacity, int hpCapacity) {
        if (!asyncMode && capacity != 0) {
            this.inQueue = new RingBuffer<SessionEvent>(capacity);
        }
        if (hpCapacity != 0) {
            this.highPriorityQueue = new RingBuffer<SessionEvent>(hpCapacity);
        }
        return true;
    }

    /**
     * In async mode, waits in steps of at least 1 ms, up to 1500 tries, for run to create the
     * handler. It then schedules a new SessionEvent(0, true) every 10 ms, so drainHighPriority and
     * checkTimeouts still run with no other traffic. It returns false if the handler never
     * appeared, while the timer stays scheduled.
     */
    public boolean startStateMachine() {
        int i = 0;
        this.start();
        if (asyncMode) {
            while (handler == null) {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (++i >= 1500) {
                    break;
                }
            }
            logInfo(debugLog, "SmCore", "mingyu2 init waitting:" + i + "ms...");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SessionEvent evt = new SessionEvent(0, true);
                    postEvent(evt);
                }

            }, 0, 10);
            return handler != null;
        } else {
            return true;
        }
    }


    /**
     * Reads the string as base 16 and returns 0 for null, empty or unparsable input; for example
     * "1f" gives 31. Only the log lines use the result.
     */
    public long parseHexId(String idStr)
    {
        Long ret;
        if(idStr == null)
            return 0;
        try{
            if(TextUtils.isEmpty(idStr))
                return 0;
            ret = Long.valueOf(idStr,16);
        }catch (NumberFormatException e) {
            return 0;
        }
        return ret;
    }

    /**
     * Polls until the queue is empty, dispatching each event with no sending session and scanning
     * timeouts after each one; returns true if at least one event was handled.
     */
    private boolean drainHighPriority() {
        boolean processed = false;
        SessionEvent event = highPriorityQueue.poll();
        while (event != null) {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - event.getEventStartTime();
            long eventTimeDiff = currentTime - lastEventTime;
            lastEventTime = currentTime;
            final int size = highPriorityQueue.getCapacity();
            final long hextag= parseHexId(event.getLogTag());
            logInfo(debugLog, "SmCore", "2hpsize:"+size+",mingyu8 recv HighPriority:" + event.getEventType()+",ssid:"+hextag + ",tdiff:" + timeDiff + ",ediff:" + eventTimeDiff);

            dispatchEvent(null, event);
            checkTimeouts();
            processed = true;
            event = highPriorityQueue.poll();
        }
        return processed;
    }

    /**
     * Returns false for a non-broadcast event so dispatchEvent routes it normally; otherwise
     * returns true whether or not any session accepted a copy.
     */
    private boolean broadcastEvent(SessionEvent origEvent) {
        Session nextSession = null;
        Session target = null;
        int i = 0;
        int sessionCount = 0;

        /*  Is a broadcast event */
        if (!origEvent.getIfBroadcast()) {
            return false;
        }

        /*  Process event on all sessions */
        sessionCount = sessions.size();
        for (i = 0; i < sessions.size(); i++) {
            target = sessions.get(i);
            /* Skip the current event originating session */
            if (target.getSessionID().equals(origEvent.getSessionID()) && !origEvent.getIfBroadcast2SelfSession())
                continue;

            // Each session gets its own clone carrying its own id, so per-session changes to the
            // event do not leak into the next delivery.
            SessionEvent newEvent = (SessionEvent)origEvent.clone();
            newEvent.setSessionID(target.getSessionID());
            // Passing the target makes search rules use it directly; a create rule finds the id
            // already present and returns null, so that copy is skipped.
            nextSession = routeEvent(newEvent, target);
            logInfo(debugLog, "SmCore", "mingyu3 broadcast i:" + i + ",type:" + newEvent.getEventType() + "ssid:" + newEvent.getSessionID()+",size:"+sessions.size());
            if (nextSession != null){
                logInfo(debugLog, "SmCore", "OK,mingyu3 broadcast i:" + i + ",type:" + newEvent.getEventType() + "ssid:" + newEvent.getSessionID());
                processEvent(nextSession, newEvent);
            }

            // The copy starts as a broadcast, so a cleared flag here means the processing of this
            // copy turned it off, which ends delivery to the remaining sessions.
            if (!newEvent.getIfBroadcast()) {
                logInfo(debugLog, "SmCore", "mingyu3 broadcast stop:" + newEvent.getEventType() + "ssid:" + newEvent.getSessionID());
                break;
            }

            // Example: with three sessions, if the one at index 1 reaches endState and is removed
            // at i = 1, the decrement makes the loop visit index 1 again, which now holds the
            // former third session.
            if (sessionCount != sessions.size()) {  /* If the size is changed then adjust i to avoid skip current session */
                i--;  /*  not increase i when session was be deleted */
                sessionCount = sessions.size();
            }

        }

        return true;
    }

    /**
     * firstSession is handed to routeEvent, where a search rule prefers it over looking up the
     * event's id.
     */
    protected boolean dispatchEvent(Session firstSession, SessionEvent evt) {
        int i = 0;
        boolean processed = false;
        Session nextSession = null;
        if (evt != null) {
            /*  Is a broadcast event? */
            processed = broadcastEvent(evt);
            /*  If not broadcast event, then search the session machine and process the event */
            if (!processed) {
                nextSession = routeEvent(evt, firstSession);
                if (nextSession != null) {
                    processed = processEvent(nextSession, evt);
                }
            }

            /*  Release the event reference if it is not stored in the state machine */
            if (!evt.getEventIfStoragedInSm()) {
                evt = null;
            }
        }

        return processed;
    }

    /**
     * The event is dispatched with this session as the sending session, so a search rule for
     * timeoutEventType reaches it directly even if its id could not be looked up. Returns false in
     * every case.
     */
    private boolean handleSessionTimeout(Session sessionMachine) {
        SessionEvent event = null;

        event = new SessionEvent(sessionMachine.getSessionID(), timeoutEventType, true);
        event.setSessionID(sessionMachine.getSessionID());
        event.setEventIfSingleInSm(true);
        event.setEventIfStoragedInSm(false);
        logInfo(debugLog, "SmCore", "mingyu2 process timeout session id：" + event.getSessionID());
        dispatchEvent(sessionMachine, event);
        event = null;
        return false;
    }

    /**
     * A timeout of -1 never expires. Otherwise expiry needs strictly more elapsed time than the
     * timeout: with 5000 ms, an elapsed 5001 is expired and 5000 is not.
     */
    private boolean isSessionTimedOut(long now, Session sessionMachine) {
        long lastTime = 0;
        long timeoutMs = 0;
        long elapsed = 0;

        lastTime = 0;
        timeoutMs = sessionMachine.getTimeout();

        /*  Does session timout, value of minus one will never timeout */
        if (timeoutMs != -1 && sessionMachine.getElapsedTime(now) > timeoutMs) {
            return true;
        } else
            return false;
    }

    private boolean checkTimeouts() {
        return scanTimeouts();
    }

    /**
     * Throttled by timeoutCheckInterval. With the interval at 1 and lastCheckTime at 1000, a call
     * at 1001 is skipped and a call at 1002 scans. Expired sessions get a timeout event and are
     * flagged, and the method returns true on every path.
     */
    private boolean scanTimeouts() {

        long now = System.currentTimeMillis();
        List timedOutSessions = null;

        /*  Determine whether to check for timeouts */
        int i = 0;
        if (now - lastCheckTime > timeoutCheckInterval) {
            lastCheckTime = now;

            /*  Track the list size in case processing a timeout deletes a session */
            Session sessionMachine = null;
            int sessionCount = sessions.size();
            for (i = 0; i < sessions.size(); i++) {
                sessionMachine = sessions.get(i);
                /*  Record any timeouts */
                if (isSessionTimedOut(now, sessionMachine)) {
                    if (asyncMode) {
                        handleSessionTimeout(sessionMachine);
                        sessionMachine.setFlagged(true);
                    } else {
                        logInfo(debugLog, "SmCore", "mingyu2 notify2session timeout:" + sessionMachine.getSessionID() + ",start event:" + sessionMachine.getEvent(0).getEventType() + ",bssize:" + sessionCount + "i:" + i);

                        handleSessionTimeout(sessionMachine);
                        sessionMachine.setFlagged(true);
                    }

                    // Handling the timeout may have removed this session, so the index is stepped
                    // back to avoid skipping the one that moved into its slot.
                    if (sessionCount != sessions.size()) // if the size is changed then adjust i to avoid skip
                    {                                    // current session
                        i--;
                        sessionCount = sessions.size();
                    }
                } else {
                    if (stopOnTimeout) {
                        return true;
                    }
                }
            }
        }

        return true;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void run() {
        // Async mode makes this thread a Looper thread: every message first drains high-priority
        // events, then dispatches its own event, then scans timeouts, and Looper.loop blocks until
        // halt quits it.
        if (asyncMode) {
            Looper.prepare();
            logInfo(debugLog, "SmCore", "mingyu2 running statemachine thread...");
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    drainHighPriority();
                    SessionEvent event = (SessionEvent) msg.obj;
                    if (event.getEventType() != 0)
                        logInfo(debugLog, "SmCore", "mingyu2 sys recv eventType:" + event.getEventType() + ",ssid:" + event.getSessionID());

                    dispatchEvent(null, event);
                    checkTimeouts();
                }

            };
            Looper.loop();
        } else {
            // A zero priority leaves the thread's default scheduling unchanged.
            if (threadPriority != 0) {
                android.os.Process.setThreadPriority(threadPriority);
            }
            SessionEvent event = null;
            while (!stopped) {
                boolean processed = drainHighPriority();
                event = inQueue.poll();
                long timeDiff = 0;
                long eventTimeDiff = 0;

                if (event != null) {

                    long currentTime = System.currentTimeMillis();
                    timeDiff = currentTime - event.getEventStartTime();
                    eventTimeDiff = currentTime - lastEventTime;
                    lastEventTime = currentTime;
                    final int size = highPriorityQueue.getCapacity();
                    final long hextag= parseHexId(event.getLogTag());
                    logInfo(debugLog, "SmCore", "2hpsize:"+size+",mingyu7 recv2 eventType:" + event.getEventType()+",ssid:"+hextag + ",tdiff:" + (System.currentTimeMillis() - event.getEventStartTime()) + ",ediff:" + eventTimeDiff);

                    dispatchEvent(null, event);
                }
                checkTimeouts();
                // The thread sleeps only when the normal queue was empty, so under load it loops
                // without pausing. When idle, a high-priority event can wait up to sleepMillis
                // before it is drained.
                if (event == null) {
                    try {
                        sleep(sleepMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the session named by the event's linked id, found by id or alias. Returns null when
     * there is no source session, no linked id or no match, or when the match is the source
     * session itself.
     */
    private Session findLinkedSession(Session session, SessionEvent evt) {
        Session nextSession = null;
        int i = 0;
        Session target = null;
        boolean searchResult = false;

        if (session == null)
            return null;

        if (evt.getLinkedSession() != null) {
            nextSession = findSession(evt.getLinkedSession());
            if (nextSession != null) {
                /* The linked session can't be the same with the source session */
                if (!nextSession.getSessionID().equals(session.getSessionID())) {
                    return nextSession;
                }
            }
        }
        return null;
    }

    /**
     * Tries rules in order whose getMaxCount equals the event type. Priority 2 becomes 1 for
     * request messages and 0 otherwise. Priority 1 creates a session, but returns null at once if
     * the id already exists, without trying later rules. Priority 0 uses sendingSession, or else
     * looks up the event's id, and falls through to the next matching rule if nothing is found.
     */
    private Session routeEvent(SessionEvent evt, Session sendingSession) {
        Session newSession = null;
        int i = 0;
        int j = 0;
        Session nextSession = null;
        Session aliasSession = null;
        int start = 0;
        int end = 0;
        Session target = null;
        boolean searchResult = false;

        matchedIndex = 0;
        linkedSession = null;
        /*  First, match the event type with the whole rules */
        for (i = 0; i < states.length; i++) {
            if (states[i].getMaxCount() == evt.getEventType()) {
                int priority = states[i].getPriority();
                /* Determine the priority by request flag: 2 means create on request, search otherwise */
                if (priority == 2)
                    if (evt.getIfReqMsg()) {
                        priority = 1;
                    } else
                        priority = 0;

                /*  1: start to create session, but if session is exist then return */
                if (priority == 1) {
                    if (findSession(evt.getSessionID()) != null) {
                        logError(debugLog, "SmCore", "Sorry mingyu9, sessionId:" + evt.getSessionID() + " is exist, can't create new session");
                        return null;
                    }
                    nextSession = createSession(evt.getSessionID(), states[i].getTimeoutMillis());
                    if (nextSession != null) {
                        // Writes the id back because createSession generates one when the event's
                        // id is empty.
                        evt.setSessionID(nextSession.getSessionID());
                        break;
                    }
                } else if (priority == 0) {
                    /*  0: search the session specified by the event */
                    if (sendingSession != null) {
                        nextSession = sendingSession;
                    } else {
                        nextSession = findSession(evt.getSessionID());
                    }

                    if (nextSession != null) {
                        logInfo(debugLog, "SmCore", "mingyu2 find session：" + nextSession.getSessionID() + ",event session id:" + evt.getSessionID() + ",event:" + evt.getEventType());
                        break;
                    }
                }
            }
        }

        // Equals states.length when no rule produced a session, which makes the scan in
        // processEvent run zero times.
        matchedIndex = i;

        // Search the linked session by the event
        linkedSession = findLinkedSession(nextSession, evt);
        if (linkedSession != null)
            logInfo(debugLog, "SmCore", "mingyu2 searchLinkedSession：" + linkedSession.getSessionID() + ",event session id:" + evt.getSessionID() + ",event:" + evt.getEventType());

        return nextSession;
    }

    /**
     * Scans from matchedIndex for the first rule whose getMinCount equals the session's state and
     * whose getMaxCount equals the event type. The method returns true as soon as such a rule is
     * found, even if the rule's handler fails, and false if none matches.
     */
    private boolean processEvent(Session nextSession, SessionEvent evt) {
        int i = matchedIndex;
        int j = 0;
        boolean result = false;
        Session target = null;

        /* process the event */
        for (i = matchedIndex; i < states.length; i++) {
            if (nextSession != null && nextSession.getState() == states[i].getMinCount() && evt.getEventType() == states[i].getMaxCount()) {
                logInfo(debugLog, "SmCore", "mingyu2 process event：" + evt.getEventType() + ",seesion:" + nextSession.getSessionID() + ",curState:" + states[i].getMinCount());
                result = states[i].processEvent(nextSession, linkedSession, evt);

                logInfo(debugLog, "SmCore", "mingyu2 process i：" + matchedIndex + ",j:" + i + ",ret:" + result);
                /*  Update timeout based on message rule */
                if (result) {
                    // A zero timeout on the rule keeps the session's current timeout.
                    if (states[i].getTimeoutMillis() != 0)
                        nextSession.setTimeout(states[i].getTimeoutMillis());

                    /*  Add the event into session machine */
                    nextSession.addEvent(evt);
                    /*  Update the session's state */
                    nextSession.setState(states[i].getLimit());
                }

                /*  Finally, delete session machine in the end state */
                if (nextSession != null && nextSession.getState() == endState) {
                    // This check runs even when the handler failed, and a new session starts in
                    // endState. So a created session whose first handler fails stays in endState
                    // and is removed here.
                    logInfo(debugLog, "SmCore", "mingyu2 del the seesion：" + nextSession.getSessionID());
                    removeSession(nextSession);
                }
                linkedSession = null;
                return true;
            }
        }
        linkedSession = null;
        return result;
    }

    private Session findSessionByAlias(String idString) {
        Session session = null;
        if (idString ==null) {
            return null;
        }

        if (idString.isEmpty()) {
            return null;
        }

        if (aliasMap == null) {
            return null;
        }
        return aliasMap.get(idString);
    }

    /**
     * Primary ids take precedence; the alias map is only consulted when no session has this exact
     * id.
     */
    private Session findSession(String idString) {
        Session session = null;
        if (idString==null) {
            return null;
        }

        if (idString.isEmpty()) {
            return null;
        }

        if (sessionMap == null) {
            return null;
        }

        session = sessionMap.get(idString);
        if(session == null) {
            session = findSessionByAlias(idString);
        }
        return session;
    }

    /**
     * New sessions start in endState, so rules that create sessions must expect endState as their
     * current state. The session is registered in both the list and the id map.
     */
    private Session createSession(String idString, long nMsTimeout) {
        String id = null;
        Session session = null;

        /*  Create a session identifier if neccessary */
        if (idString.isEmpty())
            id = SessionEvent.createSessionID();
        else
            id = idString;

        /*  Create the new session machine then initialize variables */
        session = new Session(id, timeoutType, nMsTimeout, aliasMap, this);
        session.setDebugEnabled(debugLog);
        session.setState(endState);

        /*  Add the session machine into list */
        if (sessions == null) {
            sessions = new ArrayList<Session>();
        }
        sessions.add(session);

        /*  Add the session machine into map */
        if (sessionMap == null) {
            sessionMap = new HashMap<>();
        }

        sessionMap.put(id, session);
        return session;
    }

    private boolean removeSession(Session session) {
        session.clearEvents();

        //remove first, then remove session's aliases
        sessionMap.remove(session.getSessionID());
        session.clearAliases();

        session.setSessionID(null);
        sessions.remove(session);

        return true;
    }

    /**
     * Returns false in async mode until the handler exists, and in sync mode when the ring buffer
     * refuses the event; the sync failure is logged even with debugLog off.
     */
    public boolean postEvent(SessionEvent event) {
        int i = 0;

        boolean ret = true;
        if (asyncMode) {
            if (handler != null) {
                Message msg = new Message();
                msg.obj = event;
                handler.sendMessage(msg);
            } else {
                ret = false;
            }
        }else{
            ret = inQueue.offer(event);
            if (!ret) {
                logError(true, "SmCore", "mingyu4 failed push event:" + event.getSessionID() + ",type:" + event.getEventType());
            }
        }

        return ret;
    }

    /**
     * Accepted in both modes; the event is picked up at the next drain, before the next normal
     * event or message.
     */
    public boolean postHighPriorityEvent(SessionEvent event) {
        boolean ret = true;
        if (event != null) {
            ret = highPriorityQueue.offer(event);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * A new formatter per call, using the device's default time zone; only used by dumpState.
     */
    private String formatTime(long milliSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(milliSeconds));
    }

    /**
     * The debugLog parameter shadows the field; callers pass the field for routine logs and true
     * to force output.
     */
    private void logInfo(boolean debugLog, String tag, String str) {
        if (debugLog) {
            Log.i(tag, str);
        }
    }

    private void logError(boolean debugLog, String tag, String str) {
        if (debugLog) {
            Log.e(tag, str);
        }
    }

    /**
     * Always logs, whatever debugLog is set to. It picks a layout by which queues exist, so in
     * async mode (no inQueue) only the session count heads the dump. It then lists each session
     * with its stored events, followed by all aliases.
     */
    public void dumpState() {
        int i = 0;
        int j = 0;
        Session session = null;

        if (inQueue == null || this.highPriorityQueue == null) {
            if (inQueue != null) {
                logInfo(true, "SmCore", "mingyu5 SM===========================session nums:" + sessions.size() + ",EQ front:" + inQueue.getHead() + ",rear:" + inQueue.getTail() + ",used:" + inQueue.getFillRatio()
                        + ",full:" + inQueue.isFull());
            } else {
                logInfo(true, "SmCore", "mingyu5 SM===========================session nums:" + sessions.size());
            }
        } else {
            logInfo(true, "SmCore", "mingyu5 SM===========================session nums:" + sessions.size() + ",EQ front:" + inQueue.getHead() + ",rear:" + inQueue.getTail() + ",push:"
                    + inQueue.getPushCount() + ",pop:" + inQueue.getPopCount() + ",used:" + inQueue.getFillRatio() + ",full:" + inQueue.isFull() + "" + ";; EQHp front:"
                    + highPriorityQueue.getHead() + ",rear:" + highPriorityQueue.getTail() + ",push:" + highPriorityQueue.getPushCount() + ",pop:" + highPriorityQueue.getPopCount() + ",used:" + highPriorityQueue.getFillRatio()
                    + ",full:" + highPriorityQueue.isFull());
        }

        logInfo(true, "SmCore", "mingyu5 SM===========================mBsSessionMap nums:" + sessionMap.size() + ",mAliasMap nums:" + aliasMap.size());
        for (i = 0; i < sessions.size(); i++) {
            session = sessions.get(i);
            logInfo(true, "SmCore", "mingyu5 session(" + i + "):" + session.getSessionID() + ",start:" + formatTime(session.getCreateTime()) + ",timemout:" + session.getTimeout() + ",curState:" + session.getState() + ",iftimeout:" + session.isFlagged());
            for (j = 0; j < session.getEventCount(); j++) {
                logInfo(true, "SmCore", "mingyu5 event(" + j + "):" + (session.getEvent(j)).getEventType()
                        + ",stime:" + formatTime((session.getEvent(j)).getEventStartTime()));
            }
        }

        i = 0;
        logInfo(true, "SmCore", "mingyu5 SM+++++++++++++++++++++++++++mAliasMap nums:" + aliasMap.size());

        for (Map.Entry<String, Session> entry : aliasMap.entrySet()) {
            session = entry.getValue();
            logInfo(true, "SmCore", "mingyu5 alias(" + i + "):" + entry.getKey() + ",sessionid:" + session.getSessionID());
            i++;
        }
    }

    /**
     * Also copied into sessions created afterwards; sessions that already exist keep the value
     * they were given.
     */
    public void setDebugLog(boolean b) {
        this.debugLog = b;
    }

    /**
     * Only the sync loop reads stopped; in async mode the timer is cancelled and the Looper quits.
     */
    public boolean halt() {
        if (!asyncMode) {
            // The sync loop exits only after finishing its current pass, which may include a sleep
            // of up to sleepMillis.
            stopped = true;
        } else {
            timer.cancel();
            if (handler != null) {
                handler.getLooper().quit();
            }
        }
        return true;
    }

}
