/*
 * Byte-array message holding three strings fixed at construction and an optional AccountInfo
 * attached afterwards through setCallback; getCallback returns null until that call.
 */
package com.talrovel.bcore.message;

import com.talrovel.bcore.exercise.model.AccountInfo;

public class ThreeStringMessage extends ByteArrayMessage {
    private String first = null;
    private String second = null;
    private String third = null;
    private AccountInfo callback = null;

    public ThreeStringMessage(String sessionId, int eventId, boolean broadcast, String first, String second, String third) {
        super(sessionId, eventId, broadcast);
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getThird() {
        return third;
    }


    public String getFirst() {return  first;}

    public void setCallback(AccountInfo cb){
        callback = cb;
    }
    public AccountInfo getCallback(){
        return callback;
    }
}
