/*
 * Wraps a code and a map from string keys to TeamCourseAction, so each action is looked up by its
 * key.
 */
package com.talrovel.bcore.bean;

import java.util.Map;

public class TeamCourseActionData {
    private int code;
    private Map<String, TeamCourseAction> data;

    public int getCode() {
        return code;
    }

    public Map<String, TeamCourseAction> getData() {
        return data;
    }
}
