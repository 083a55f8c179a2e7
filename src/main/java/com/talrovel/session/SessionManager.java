/*
 * Thin facade that builds a single SessionStateMachine from the rule table, end state, timeout
 * event type, timeout basis and sync flag. It forwards each configuration, lifecycle and
 * event-posting call to that machine and returns the machine's result unchanged.
 */
package com.talrovel.session;

public class SessionManager implements SessionPolicy
{
    private SessionStateMachine core;

    public SessionManager(EventRule[] pRegRuleTable, int pEndState, int pTimeoutEventType, TimeoutType pTimeoutType, boolean pSync)
    {
        // core is private and assigned only here, so every later call reaches this same machine.
        core = new SessionStateMachine(pRegRuleTable, pEndState, pTimeoutEventType, pTimeoutType, pSync);
    }

    public boolean setStopOnTimeout(boolean enabled)
    {
        return core.setStopOnTimeout(enabled);
    }


    public boolean setQueueCapacities(int normalLimit, int hpLimit)
    {
        return core.setQueueCapacities(normalLimit, hpLimit);
    }

    public boolean startStateMachine()
    {
        return core.startStateMachine();
    }

    public boolean halt()
    {
        return core.halt();
    }

    public void dumpState()
    {
        core.dumpState();
    }

    public void setDebugLog(boolean enabled)
    {
        core.setDebugLog(enabled);
    }

    public boolean postEvent(SessionEvent evt)
    {
        return core.postEvent(evt);
    }

    public boolean postHighPriorityEvent(SessionEvent evt)
    {
        return core.postHighPriorityEvent(evt);
    }

}
