/*
 * Static error logging that writes to Log.e only when debugLog is true.
 */
package com.talrovel.session;

import android.util.Log;

public final class SmLog {

    public static void logError(boolean debugLog, String tag, String str) {
        if (debugLog) {
            Log.e(tag, str);
        }
    }
}
