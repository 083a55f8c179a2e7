/*
 * Supplies one identifier for the box, preferring the system's secure Android id and falling back
 * to the build serial.
 */
package com.talrovel.bcore.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * The board's id: the Android id, which stays the same for this device, or the build's serial
     * where the device has none.
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only null triggers the fallback; any non-null id is returned exactly as read.
        return id != null ? id : Build.SERIAL;
    }
}
