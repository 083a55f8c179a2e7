/*
 * Builds and runs the single state machine that routes session events to their handlers. The
 * constructor creates a com.talrovel.session.SessionManager from the events rule table, sets its
 * timeout and queue options and starts it. getInstance creates the shared wrapper on first use,
 * dispatch posts events into it, and stop and restart halt it or swap in a freshly started one.
 * Handlers such as PacketAckHandler and SubBoxSyncHandler read the last 1020 event stored on the
 * session, so they expect a 1020 event to have reached the session first.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.session.EventRule;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.TimeoutType;

/**
 * Wraps one com.talrovel.session.SessionManager built from the rule table below. Events handed to dispatch() are
 * processed by the handlers listed there.
 */
public class SessionManager {
    /**
     * Set once in the constructor; restart does not reuse it but creates a whole new wrapper.
     */
    private com.talrovel.session.SessionManager session;

    /**
     * The shared wrapper, created on the first getInstance call and replaced by restart. The
     * public constructor can still build separate wrappers that do not share it.
     */
    private static SessionManager instance = null;

    public SessionManager() {

        // events is declared further down, but Java runs instance field initializers before the
        // constructor body, so the table is already built when it is passed here. The value 65535
        // passed here also appears as the second argument of several rules below.
        session = new com.talrovel.session.SessionManager(
                events,
                0,
                65535,
                TimeoutType.STATE_TIMEOUT,
                true);

        // setStopOnTimeout and setQueueCapacities are both called before startStateMachine, so the
        // machine starts with these settings in place; setDebugLog is called after the start.
        session.setStopOnTimeout(false);

        session.setQueueCapacities(0, 5001);
        session.startStateMachine();

        session.setDebugLog(false);
    }

    /**
     * Creates the shared wrapper on the first call, which also starts its machine; later calls
     * return the same object until restart replaces it.
     */
    public static SessionManager getInstance() {
        if (null == instance) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Each row builds its own handler object, so no handler object is shared between rows; a class
     * listed in several rows, such as UnbindEpHandler, gets one instance per row. The rows are
     * grouped by their second argument. For 1020, first argument 9 goes to SubBoxRefreshHandler, 0
     * to IdleUserBindEpHandler, and 4, 5, 7, 8 and 10 to NonRunningBusyUserBindHandler. For 14,
     * first arguments 5 and 8 use SyncStopHandler, which stops the band before running the
     * PacketAckHandler logic, while 7, 9 and 10 use PacketAckHandler directly.
     */
    private EventRule[] events =
            {
                    new EventRule(9, 1020, 4, 0, 10000L, new SubBoxRefreshHandler(), "This is a test"),
                    new EventRule(10, 1020, 4, 0, 10000L, new NonRunningBusyUserBindHandler(), "This is a test"),
                    new EventRule(7, 1020, 4, 0, 10000L, new NonRunningBusyUserBindHandler(), "This is a test"),
                    new EventRule(8, 1020, 4, 0, 10000L, new NonRunningBusyUserBindHandler(), "This is a test"),
                    new EventRule(5, 1020, 4, 0, 10000L, new NonRunningBusyUserBindHandler(), "This is a test"),
                    new EventRule(4, 1020, 4, 0, 10000L, new NonRunningBusyUserBindHandler(), "This is a test"),
                    new EventRule(0, 1020, 4, 1, 10000L, new IdleUserBindEpHandler(), "This is a test"),

                    new EventRule(4, 1022, 5, 0, 5000L, new SameUserVerifyHandler(), "This is a test"),
                    new EventRule(5, 1022, 5, 0, 5000L, new NonRunningUserVerifyHandler(), "This is a test"),
                    new EventRule(8, 1022, 5, 0, 5000L, new NonRunningUserVerifyHandler(), "This is a test"),
                    new EventRule(7, 1022, 5, 0, 5000L, new NonRunningUserVerifyHandler(), "This is a test"),
                    new EventRule(10, 1022, 5, 0, 5000L, new NonRunningUserVerifyHandler(), "This is a test"),
                    new EventRule(9, 1022, 5, 0, 5000L, new SubBoxRebindHandler(), "to do"),

                    new EventRule(5, 65535, 8, 0, 60000L, new AcceptAllHandler(), "todo:ST_CONNECTING超时时间需要重新设置，超时后切换到心率显示模式"),

                    new EventRule(4, 65535, 0, 0, 0L, new UnbindEpHandler(), "This is a test"),

                    new EventRule(9, 1021, 0, 0, 0L, new UnbindEndpointHandler(), "This is a test"),
                    new EventRule(4, 1021, 0, 0, 0L, new UnbindEpHandler(), "This is a test"),
                    new EventRule(5, 1021, 0, 0, 0L, new UnbindEpHandler(), "This is a test"),
                    new EventRule(8, 1021, 0, 0, 0L, new UnbindEpHandler(), "This is a test"),
                    new EventRule(7, 1021, 0, 0, 0L, new UnbindEpHandler(), "This is a test"),
                    new EventRule(10, 1021, 0, 0, 0L, new UnbindEpHandler(), "This is a test"),

                    new EventRule(9, 1030, 0, 0, 0L, new NonRunningUserLogoutHandler(), "This is a test"),
                    new EventRule(4, 1030, 0, 0, 0L, new NonRunningUserLogoutHandler(), "This is a test"),
                    new EventRule(5, 1030, 0, 0, 0L, new NonRunningUserLogoutHandler(), "This is a test"),
                    new EventRule(8, 1030, 0, 0, 0L, new NonRunningUserLogoutHandler(), "This is a test"),
                    new EventRule(7, 1030, 0, 0, 0L, new NonRunningUserLogoutHandler(), "This is a test"),
                    new EventRule(10, 1030, 0, 0, 0L, new NonRunningUserLogoutHandler(), "This is a test"),

                    new EventRule(4, 1027, 4, 0, 0L, new UserSwitchActHandler(), "This is a test"),
                    new EventRule(5, 1027, 5, 0, 5000L, new UserSwitchActHandler(), "This is a test"),
                    new EventRule(8, 1027, 5, 0, 5000L, new UserSwitchActHandler(), "This is a test"),
                    new EventRule(7, 1027, 5, 0, 5000L, new UserSwitchActHandler(), "This is a test"),
                    new EventRule(10, 1027, 5, 0, 5000L, new UserSwitchActHandler(), "This is a test"),
                    new EventRule(9, 1027, 5, 0, 5000L, new ActSwitchSyncHandler(), "This is a test"),

                    new EventRule(5, 11, 7, 0, 60000L, new EpPreInit(), "This is a test"),
                    new EventRule(8, 11, 9, 0, 15000L, new EpStartRunningWithFlag(), "This is a test"),
                    new EventRule(7, 11, 9, 0, 15000L, new EpStartRunning(), "This is a test"),
                    new EventRule(10, 11, 9, 0, 15000L, new EpRestartRunning(), "This is a test"),
                    new EventRule(9, 11, 9, 0, 0L, new EpUpdateRunning(), "This is a test"),

                    new EventRule(4, 1028, 4, 0, 0L, new UserChangeWeightHandler(), "This is a test"),
                    new EventRule(5, 1028, 5, 0, 5000L, new UserChangeWeightHandler(), "This is a test"),
                    new EventRule(8, 1028, 5, 0, 5000L, new UserChangeWeightHandler(), "This is a test"),
                    new EventRule(7, 1028, 5, 0, 5000L, new UserChangeWeightHandler(), "This is a test"),
                    new EventRule(10, 1028, 5, 0, 5000L, new UserChangeWeightHandler(), "This is a test"),
                    new EventRule(9, 1028, 5, 0, 5000L, new WeightChangeSyncHandler(), "This is a test"),

                    new EventRule(5, 14, 7, 0, 60000L, new SyncStopHandler(), "This is a test"),
                    new EventRule(8, 14, 9, 0, 15000L, new SyncStopHandler(), "This is a test"),
                    new EventRule(10, 14, 9, 0, 15000L, new PacketAckHandler(), "This is a test"),
                    new EventRule(7, 14, 9, 0, 15000L, new PacketAckHandler(), "This is a test"),
                    new EventRule(9, 14, 9, 0, 15000L, new PacketAckHandler(), "This is a test"),

                    new EventRule(0, 112, 0, 0, 15000L, new TeamWordDataHandler(), "This is a test"),
                    new EventRule(9, 65535, 10, 0, 165000L, new SportDataHandler(), "This is a test"),
                    new EventRule(10, 65535, 0, 0, 165000L, new NonRunningUserTimeoutHandler(), "This is a test"),
                    new EventRule(8, 65535, 0, 0, 165000L, new NonRunningUserTimeoutHandler(), "This is a test"),
                    new EventRule(7, 65535, 0, 0, 15000L, new NonRunningUserTimeoutHandler(), "This is a test"),


                    new EventRule(9, 1032, 9, 0, 0L, new SubBoxSyncHandler(), "This is a test"),
                    new EventRule(4, 1032, 4, 0, 0L, new SubBoxSyncHandler(), "This is a test"),
                    new EventRule(5, 1032, 5, 0, 0L, new SubBoxSyncHandler(), "This is a test"),
                    new EventRule(8, 1032, 8, 0, 0L, new SubBoxSyncHandler(), "This is a test"),
                    new EventRule(7, 1032, 7, 0, 0L, new SubBoxSyncHandler(), "This is a test"),
                    new EventRule(10, 1032, 10, 0, 0L, new SubBoxSyncHandler(), "This is a test"),

                    new EventRule(0, 2031, 0, 1, 0L, new UploadSpCompleteHandler(), "This is a test"),
                    new EventRule(0, 2033, 0, 1, 0L, new SubBoxOfflineNotifier(), "This is a test"),



            };



    /**
     * Returns whatever postEvent reports; the event is passed on without any checks here.
     */
    public boolean dispatch(SessionEvent event) {
        // The event goes to the manager held by this object; after a restart, that may no longer
        // be the shared one.
        return session.postEvent(event);
    }


    public void dumpState() {
        session.dumpState();
    }

    /**
     * Halts the wrapped machine but leaves instance pointing at this object, so getInstance keeps
     * returning the halted wrapper until restart runs.
     */
    public void stop() {
        session.halt();
    }

    /**
     * Acts only when a shared instance exists. It stops this object's machine, waits one second,
     * then stores a new manager, whose constructor starts its machine. Call it through
     * getInstance().
     */
    public void restart() {
        // If restart is called on a wrapper other than the shared one, this wrapper is halted and
        // the shared reference is replaced, but the old shared machine is never halted.
        if (instance != null) {
            stop();
            try {
                // An interrupt during this pause is caught and printed, so it only cuts the wait
                // short; the new manager is created either way.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Code that kept the old reference still holds the halted wrapper; only later
            // getInstance calls get the new one.
            instance = new SessionManager();
        }
    }
}
