package com.talrovel.session;

//会话策略的标记接口
public interface SessionPolicy
{
}
