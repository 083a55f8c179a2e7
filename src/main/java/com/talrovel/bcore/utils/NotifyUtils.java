/*
 * Single-method callback taking a status code and message, returning a boolean.
 */
package com.talrovel.bcore.utils;

public interface NotifyUtils {
    boolean uiDisplay(int notifyStatus, String message);
}
