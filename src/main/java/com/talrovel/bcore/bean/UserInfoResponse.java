/*
 * Holds a reply's integer code and its UserInfo payload, read-only through getters.
 */
package com.talrovel.bcore.bean;

public class UserInfoResponse {
    private int code;
    private UserInfo data;

    public int getCode() {
        return code;
    }

    public UserInfo getData() {
        return data;
    }
}
