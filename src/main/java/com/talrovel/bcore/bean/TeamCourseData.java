/*
 * Wraps a code and a list of TeamWorkRecord entries, kept in the order given.
 */
package com.talrovel.bcore.bean;

import java.util.List;

public class TeamCourseData {
    private int code;
    private List<TeamWorkRecord> data;

    public int getCode() {
        return code;
    }

    public List<TeamWorkRecord> getData() {
        return data;
    }
}
