package com.talrovel.session;

/**
 * 超时统计基准
 * SESSION_TIMEOUT 创建会话时间为起始时间
 * STATE_TIMEOUT   状态变更时间为起始时间
 */
public enum TimeoutType
{
    /**
     * Session.getElapsedTime counts from creation here. STATE_TIMEOUT counts from the last
     * setState call.
     */
    SESSION_TIMEOUT,
    STATE_TIMEOUT
}
