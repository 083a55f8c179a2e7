/*
 * Wraps a code, a message and a list of TeamWorkRecord.PriceInfo entries, each holding a pay type
 * and a price stored as a double.
 */
package com.talrovel.bcore.bean;

import java.util.List;

public class TeamCoursePriceData {
    private int code;
    private String message;
    private List<TeamWorkRecord.PriceInfo> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<TeamWorkRecord.PriceInfo> getData() {
        return data;
    }
}
