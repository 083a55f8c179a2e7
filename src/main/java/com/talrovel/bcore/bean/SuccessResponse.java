/*
 * Holds an int code and a message string with getters only; nothing here gives either value a
 * meaning.
 */
package com.talrovel.bcore.bean;

/**
 * Plain reply of the backend: a code and a message.
 */
public class SuccessResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
