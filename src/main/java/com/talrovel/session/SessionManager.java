package com.talrovel.session;

/**
 * All state is held by the wrapped SessionStateMachine. Each method forwards one call to it and
 * returns that call's result unchanged.
 */
public class SessionManager implements SessionPolicy
{
    private SessionStateMachine core;

    public SessionManager(EventRule[] pRegRuleTable, int pNormalCapacity, int pHpCapacity, TimeoutType pTimeoutType, boolean pStopOnTimeout)
    {
        // Rule table, both queue capacities, timeout type and stop flag are passed through in the
        // same order.
        core = new SessionStateMachine(pRegRuleTable, pNormalCapacity, pHpCapacity, pTimeoutType, pStopOnTimeout);
    }

    public boolean setEnabled(boolean enabled)
    {
        boolean rst = true;
        // The flag is passed as the stop-on-timeout setting.
        rst = core.setStopOnTimeout(enabled);
        return rst;
    }


    public boolean configureLimits(int normalLimit, int hpLimit)
    {
        boolean rst = true;
        // The first value is the normal capacity, the second the high-priority capacity.
        rst = core.setQueueCapacities(normalLimit, hpLimit);
        return rst;
    }

    public boolean clearSessions()
    {
        boolean rst = true;
        rst = core.startStateMachine();
        return rst;
    }

    public boolean isFull()
    {
        boolean rst = true;
        // Calls halt on the state machine.
        rst = core.halt();
        return rst;
    }

    public void refresh()
    {
        core.dumpState();
    }

    public void setVerbose(boolean enabled)
    {
        core.setDebugLog(enabled);
    }

    public boolean addEvent(SessionEvent evt)
    {
        boolean rst = true;
        rst = core.postEvent(evt);
        return rst;
    }

    public boolean removeEvent(SessionEvent evt)
    {
        boolean rst = true;
        // Posts the event on the high-priority path.
        rst = core.postHighPriorityEvent(evt);
        return rst;
    }

}
