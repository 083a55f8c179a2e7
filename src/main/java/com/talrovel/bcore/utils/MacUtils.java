/*
 * Builds the Wi-Fi hardware address as upper-case hex pairs joined by colons, read from the
 * interface named wlan0; lookup failures are logged rather than thrown.
 */
package com.talrovel.bcore.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;

public class MacUtils {

    /**
     * The Wi-Fi MAC as "AA:BB:CC:DD:EE:FF", read from the interface wlan0; an empty string when
     * the box has none.
     */
    public static String getMobileMAC(Context context) {
        StringBuilder mac = new StringBuilder();
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing interface and an interface with no hardware address both leave the builder
            // empty, so an empty string comes back.
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null) {
                for (byte b : address) {
                    // A colon goes before every byte but the first, so six bytes give 17
                    // characters.
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    // Formatter adds 256 to a negative byte for %X, so byte -1 prints as FF rather
                    // than FFFFFFFF.
                    mac.append(String.format("%02X", b));
                }
            }
        } catch (SocketException e) {
            Logger.e("ckmonitor", "getMobileMAC error:" + e.toString());
        }
        return mac.toString();
    }
}
