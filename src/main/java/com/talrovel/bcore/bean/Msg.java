/*
 * Holds a code and a message that are read only through toString, which prints an unset message as
 * null.
 */
package com.talrovel.bcore.bean;

/**
 * Reply of the message producer; only logged.
 */
public class Msg {
    private int code;
    private String message;

    @Override
    public String toString() {
        return "Msg{code=" + code + ", message=" + message + "}";
    }
}
