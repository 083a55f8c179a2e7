/*
 * Carries one event between sessions: a type code, an owning session ID, optional from, to and
 * linked session IDs, broadcast flags, and flags that tell Session.addEvent whether and how to
 * cache it. The start time is fixed at construction. Setters return true and exist to fill in
 * routing after creation.
 */
package com.talrovel.session;

import java.util.UUID;

public class SessionEvent implements Cloneable
{
    private int eventType;

    private String eventFrom = null;
    private String eventTo = null;
    private String sessionID;

    private boolean reqMsg;
    private boolean broadcast;
    private boolean broadcastToSelfSession; //是否广播给自身
    private String linkedSession; // 关联的sessionid

    private long eventStartTime;

    private String logTag; //用于打印日志

    private boolean storagedInSm; //是否缓存至状态机
    private boolean singleInSm; //同一类事件是否在缓存中只存在一个, 相同类型的事件重复到来时不做追加而做替换

    /**
     * Without an explicit ID the event gets a freshly generated one from createSessionID.
     */
    public SessionEvent(int event, boolean isReqMsg)
    {
        this(createSessionID(), event, isReqMsg);
    }

    public SessionEvent(String sessionID, int event, boolean isReqMsg)
    {
        eventStartTime = System.currentTimeMillis();

        this.sessionID = sessionID;
        this.reqMsg = isReqMsg;
        this.eventType = event;

        // By default an event is cached and replaces any earlier cached event of the same type.
        storagedInSm = true;
        singleInSm = true;

        broadcast = false;
        broadcastToSelfSession = false;
        linkedSession = null;
    }

    /**
     * Shallow copy from Object.clone: the copy keeps the original's start time, and its fields
     * hold the same String references.
     */
    @Override
    public Object clone()
    {
        SessionEvent clone = null;
        try
        {
            clone = (SessionEvent) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return clone;
    }

    public long getEventStartTime()
    {
        return eventStartTime;
    }

    public void setEventIfSingleInSm(boolean ifSingleInSm)
    {
        singleInSm = ifSingleInSm;
    }

    public boolean getEventIfSingleInSm(){
        return singleInSm;
    }

    public void setEventIfStoragedInSm(boolean ifStoragedInSm)
    {
        storagedInSm = ifStoragedInSm;
    }

    public boolean getEventIfStoragedInSm(){
        return storagedInSm;
    }


    //事件发起方
    public boolean setEventFrom(String from)
    {
        this.eventFrom = from;
        return true;
    }

    public String getEventFrom()
    {
        return eventFrom;
    }

    //事件接收方
    public boolean setEventTo(String to)
    {
        this.eventTo = to;
        return true;
    }

    public String getEventTo(){
        return eventTo;
    }

    /**
     * Removes the four hyphens from the standard 8-4-4-4-12 UUID text, giving a 32-character hex
     * string.
     */
    public static String createSessionID()
    {
        String sessionID = UUID.randomUUID().toString();
        sessionID = sessionID.substring(0, 8)
                + sessionID.substring(9, 13)
                + sessionID.substring(14, 18)
                + sessionID.substring(19, 23)
                + sessionID.substring(24);
        return sessionID;
    }

    public boolean getIfBroadcast()
    {
        return broadcast;
    }

    public boolean setIfBroadcast(boolean booBroadcast, boolean broadcastToSelf)
    {
        broadcast = booBroadcast;
        broadcastToSelfSession = broadcastToSelf;
        return true;
    }

    /**
     * Also resets the self-broadcast flag, unlike stopBroadcast, which leaves it set.
     */
    public boolean setIfBroadcast(boolean booBroadcast)
    {
        broadcast = booBroadcast;
        broadcastToSelfSession = false;
        return true;
    }

    public boolean getIfBroadcast2SelfSession()
    {
        return broadcastToSelfSession;
    }

    /**
     * Clears only the broadcast flag, so a later setIfBroadcast(true, ...) must restate the
     * self-broadcast choice.
     */
    public boolean stopBroadcast()
    {
        broadcast = false;
        return true;
    }


    public boolean getIfReqMsg(){
        return reqMsg;
    }


    public int getEventType()
    {
        return eventType;
    }
    public String getSessionID()
    {
        return sessionID;
    }

    public boolean setSessionID(String sessionID)
    {
        this.sessionID = sessionID;
        return true;
    }

    public boolean setLinkedSession(String sessionID)
    {
        linkedSession = sessionID;
        return true;
    }

    public String getLinkedSession()
    {
        return linkedSession;
    }

    public boolean setLogTag(String tag)
    {
        logTag = tag;
        return true;
    }

    public String getLogTag()
    {
        return logTag;
    }
}
