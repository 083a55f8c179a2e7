/*
 * Wraps a code, a message and a list of TeamActionUpload entries; the list field has no
 * initializer and stays null until filled.
 */
package com.talrovel.bcore.bean;

import java.util.List;

public class TeamActionUploadData {
    private int code;
    private String message;
    private List<TeamActionUpload> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<TeamActionUpload> getData() {
        return data;
    }
}
