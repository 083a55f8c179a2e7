/*
 * Holds a status code with ip and wifi strings, readable only through getters; the ip is never
 * parsed or checked.
 */
package com.talrovel.bcore.bean;

/**
 * The master box's address as the backend knows it.
 */
public class SubBoxIp {
    private int code;
    private String ip;
    private String wifi;

    public int getCode() {
        return code;
    }

    public String getIp() {
        return ip;
    }

    public String getWifi() {
        return wifi;
    }
}
