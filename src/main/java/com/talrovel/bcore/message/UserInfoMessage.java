/*
 * Byte-array message whose UserInfo is attached after construction through setUserInfo;
 * getUserInfo returns null until then.
 */
package com.talrovel.bcore.message;

import com.talrovel.bcore.bean.UserInfo;

public class UserInfoMessage extends ByteArrayMessage {
    private UserInfo userInfo = null;
    public UserInfoMessage(String sessionId, int eventId, boolean broadcast) {
        super(sessionId, eventId, broadcast);
    }
    public void setUserInfo(UserInfo value){
        userInfo = value;
    }
    public UserInfo getUserInfo(){
        return userInfo;
    }
}
