package com.talrovel.session;

//事件注册辅助对象(最小事件占用个数, 最大占用个数, 尾事件优先级, 队列限额, 时延)
public class EventRule
{
    private int minCount;
    private int maxCount;
    private int limit;
    private int priority;
    private long timeoutMillis;
    private String name;

    private SessionEventHandler handler;

    /**
     * The third argument is the next state, kept as limit; the fourth is the create flag, kept as
     * priority; allowedDelayMillis is stored as timeoutMillis.
     */
    public EventRule(int minConcurrentCount, int maxConcurrentCount, int priority, int queueLimit, long allowedDelayMillis, SessionEventHandler handler, String name)
    {
        this.minCount = minConcurrentCount;
        this.maxCount = maxConcurrentCount;
        this.limit = priority;
        this.priority = queueLimit;
        this.timeoutMillis = allowedDelayMillis;
        this.handler = handler;
        this.name = name;
    }

    //处理当前事件
    public boolean processEvent(Session from, Session to, SessionEvent current)
    {
        boolean rst = true;
        //调用注册的handler进行事件处理
        rst = handler.procEventInSession(from, to, current);

        return rst;
    }

    public int getMinCount()
    {
        return minCount;
    }

    public int getMaxCount()
    {
        return maxCount;
    }

    public int getPriority()
    {
        return priority;
    }

    public int getLimit(){
        return limit;
    }

    public long getTimeoutMillis(){
        return timeoutMillis;
    }
}
