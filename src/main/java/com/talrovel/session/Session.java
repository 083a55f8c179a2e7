/*
 * Holds one session's ID, integer state, timing data, cached events and alias names. Aliases are
 * also entered into a map supplied by the caller, possibly shared with other sessions, so that
 * other IDs can find this session. addEvent and the getters keep an ordered event list in which
 * the newest event is at the end. setState stamps the change time that getElapsedTime measures
 * from when the timeout type is STATE_TIMEOUT.
 */
package com.talrovel.session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Session
{
    private TimeoutType timeoutType;
    private long timeout;

    private long createTime;
    private long lastChangeTime;

    private String sessionID;
    private int state;
    private List<SessionEvent> events;

    // 缓存sessionid别名
    private List<String> aliases; //sessionid作为主id, 其他作为缓存别名

    /**
     * Owned by the caller and may be null, in which case aliases are kept only in the local list.
     */
    private Map<String, Session> sessionsByAlias; //别名到会话的映射

    private SessionPolicy policy;
    private SessionManager manager;

    private boolean flagged;


    private boolean debugEnabled = false;

    public Session(String sID,
                   TimeoutType timeoutType,
                   long timeout,
                   Map<String, Session> sessionsByAlias,
                   SessionPolicy policy)
    {
        sessionID = sID;
        state = 0;

        createTime = System.currentTimeMillis();
        lastChangeTime = createTime;

        events = new ArrayList<>();

        this.timeoutType = timeoutType;
        this.timeout = timeout;

        this.policy = policy;
        this.manager = null;

        flagged = false;

        this.sessionsByAlias = sessionsByAlias;
        aliases = null;

        debugEnabled = false;
    }

    /**
     * Returns false for null, for the session's own ID, or for an alias already in the local list;
     * otherwise it records the alias locally and maps it to this session. The list is created even
     * when the call is then rejected.
     */
    public boolean addAlias(String alias)
    {
        if (aliases == null)
        {
            aliases = new ArrayList<>();
        }

        if (alias != null)
        {
            if (alias.equals(sessionID))
            {
                return false;
            }

            if (aliases != null)
            {
                boolean findIt = true;
                Session aliasBsession = null;
                for (int i = 0; i < aliases.size(); i++)
                {
                    if (aliases.get(i).equals(alias))
                    {
                        findIt = false;
                        break;
                    }
                }

                if (findIt == true)
                {
                    aliases.add(alias);

                    if (sessionsByAlias != null)
                    {
                        sessionsByAlias.put(alias, this);
                    }
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }

        return false;
    }

    //私有函数, 释放某个别名在别名映射上的引用
    private boolean releaseAlias(String alias)
    {
        // Removes the map entry only when it points to a session with this session's ID, so an
        // alias since claimed by another session is left in place and only logged.
        if (sessionsByAlias != null)
        {
            Session aliasBsession = sessionsByAlias.get(alias);
            if (aliasBsession != null)
            {
                if (aliasBsession.getSessionID().equals(sessionID))
                {
                    sessionsByAlias.remove(alias);
                    return true;
                }
                else
                {
                    SmLog.logError(debugEnabled, "SmSession", "devuser Sorry, can't del alias:" + alias + ",aliasBsession:" + aliasBsession.getSessionID()+",cursession:"+sessionID);
                }
            }
        }

        return false;
    }

    /**
     * Drops the name from the local list even if the shared map kept it, and returns true whenever
     * both the argument and the list are non-null, whether or not the alias was present. An
     * emptied list is reset to null, the same state as before the first addAlias.
     */
    public boolean removeAlias(String alias)
    {
        if(alias != null && aliases != null)
        {
            releaseAlias(alias);

            aliases.remove(alias);

            if(aliases.size() == 0)
            {
                aliases.clear();
                aliases = null;
            }

            return true;
        }

        return false;
    }

    /**
     * Each alias goes through releaseAlias, so map entries owned by other sessions survive; the
     * local list is then discarded.
     */
    public boolean clearAliases()
    {
        if (aliases != null)
        {
            Session aliasBsession = null;
            //减少引用
            for (int i = 0; i < aliases.size(); i++)
            {
                releaseAlias(aliases.get(i));
            }
            aliases.clear();
            aliases = null;
            return true;
        }
        return false;
    }

    public void setFlagged(boolean val)
    {
        flagged = val;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    public String getSessionID()
    {
        return sessionID;
    }

    public int getState()
    {
        return state;
    }

    public long getTimeout()
    {
        return timeout;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public long getLastChangeTime()
    {
        return lastChangeTime;
    }


    public boolean setSessionID(String sessionID)
    {
        this.sessionID = sessionID;
        return true;
    }

    public boolean setTimeout(long timeout)
    {
        this.timeout = timeout;
        return true;
    }

    /**
     * Every state write, including one to the same value, restarts the STATE_TIMEOUT clock.
     */
    public boolean setState(int state)
    {
        this.state = state;

        lastChangeTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Events whose storage flag is false are refused with false. When the single flag is set, the
     * first cached event of the same type is replaced in its slot, so the order is kept and at
     * most one entry is updated; otherwise the event is appended.
     */
    public boolean addEvent(SessionEvent event)
    {
        if (event.getEventIfStoragedInSm() != true)
        {
            return false;
        }

        if (events == null)
        {
            events = new ArrayList<>();
        }

        if (event.getEventIfSingleInSm())
        {
            boolean flag = false;
            //检查是否已存在同事件
            SessionEvent event_insm = null;
            for (int i = 0; i < getEventCount(); i++)
            {
                event_insm = getEvent(i);
                if (event_insm.getEventType() == event.getEventType()) //判断已存在事件(以事件类型已唯一)的处理
                {
                    //直接更新至队列中即可
                    events.set(i, event);
                    flag = true;
                    break;
                }
            }

            if (flag == true)
            {
                return true;
            }
        }

        events.add(event);

        return true;
    }

    public boolean clearEvents()
    {
        if (events != null)
        {
            events.clear();
        }
        // Leaves the list null; getEventCount then reports 0, and addEvent creates a new list.
        events = null;

        return true;
    }

    //获取事件个数
    public int getEventCount()
    {
        int count = 0;
        if (events != null)
        {
            count = events.size();
        }
        return count;
    }

    //获取最新某类事件
    public SessionEvent getLastEventByType(int eventType)
    {
        // Scans from the end, so with types [5, 7, 5] a request for 5 returns the third entry.
        SessionEvent rst = null;
        //遍历, 队尾最新
        for (int i = getEventCount() - 1; i >= 0; i--)
        {
            SessionEvent event = getEvent(i);
            if (event.getEventType() == eventType)
            {
                rst = event;
                break;
            }
        }
        return rst;
    }

    /**
     * Returns null only when no list exists; an out-of-range index on an existing list throws
     * IndexOutOfBoundsException from List.get.
     */
    public SessionEvent getEvent(int index)
    {
        if (events != null)
        {
            return events.get(index);
        }
        return null;
    }

    public void setDebugEnabled(boolean val)
    {
        debugEnabled = val;
    }

    //超时为-1时不计时, 返回-1
    public long getElapsedTime(long currentTime)
    {
        long retMs = 0, start = 0, end = 0;

        if(getTimeout() == -1)
        {
            return -1;
        }
        start = getTimeout();

        // Any value other than SESSION_TIMEOUT, including null, measures from the last state
        // change. For example, created at 1000, state set at 4000, now 9000 gives 8000 for
        // SESSION_TIMEOUT and 5000 otherwise.
        if (timeoutType == TimeoutType.SESSION_TIMEOUT) {
            start = getCreateTime();
        }
        else {
            start = getLastChangeTime();
        }

        //记录当前时间
        end = currentTime;

        retMs = end - start;
        return retMs;
    }
}
