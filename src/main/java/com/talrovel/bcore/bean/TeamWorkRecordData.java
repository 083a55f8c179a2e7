/*
 * Wraps a code, a message and a single TeamWorkRecord, unlike TeamCourseData, which carries a list
 * of them.
 */
package com.talrovel.bcore.bean;

public class TeamWorkRecordData {
    private int code;
    private String message;
    private TeamWorkRecord data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public TeamWorkRecord getData() {
        return data;
    }
}
