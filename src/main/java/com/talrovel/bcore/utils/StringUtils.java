/*
 * Stateless static helpers for number and byte formatting, hex parsing, weekday names, reading a
 * UTF-8 text file into one string and reading the APP_CHANNEL manifest meta-data. The network
 * helpers ask ConnectivityManager, WifiManager and java.net.NetworkInterface for the device's IPv4
 * address, the Wi-Fi SSID and connection state, and one of them toggles Wi-Fi off and on. Most
 * failures become empty, null or zero results, some of them logged through Logger.
 */
package com.talrovel.bcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class StringUtils {

    public static String format2f(double f) {
        // Uses the default locale, so the separator may be a comma; 3.14159 gives "3.14", and NaN
        // gives "NaN".
        String str = String.format("%.2f", f);
        return str.toString();
    }

    public static String format(double f) {
        String str = String.format("%.1f", f);
        return str.toString();
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Each byte is masked to 0–255 and written as two lowercase hex digits, so {0x0A, -1}
            // gives "0aff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static String getIPAddress(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a connected active network is read. On mobile it returns the first non-loopback
        // IPv4 address on any interface, and on Wi-Fi the address WifiManager reports. Every other
        // case, including a SocketException, returns an empty string.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                String IP = inetAddress.getHostAddress();
                                Logger.e("Abnormal localBox getIPAddress from TYPE_MOBILE:" + IP);
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String IPAddress = intIP2StringIP(wifiInfo.getIpAddress());
                Logger.d("localBox getIPAddress from TYPE_WIFI:" + IPAddress);
                return IPAddress;
            }
        }
        return "";
    }


    //将int型IP地址转成"*.*.*.*" 形式
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);

    }


    public static String getWeekOfDate(long time) {
        Date date = new Date(time);
        String[] weekDaysName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes the array starting at
        // Sunday; the clamp keeps the index from going below 0.
        int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (i < 0) {
            i = 0;
        }
        return weekDaysName[i];
    }

    /**
     * Lines are joined with no separator, so a file holding "ab" and "cd" on two lines reads as
     * "abcd". A missing file or a read error yields whatever was read so far, often an empty
     * string.
     */
    public static String readFile(String filePath) {
        String encoding = "UTF-8";
        String curLine = "";
        try {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                try (InputStreamReader read = new InputStreamReader(
                        new FileInputStream(file), encoding)) {
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt;
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        curLine = curLine + lineTxt;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curLine;
    }

    /**
     * Returns the APP_CHANNEL meta-data value from the manifest, or an empty string when it is
     * missing or cannot be read.
     */
    public static String getChannelCode(Context context) {
        String channelID = "";
        String t = getMetaData(context, "APP_CHANNEL");
        if (t != null) {
            return t;
        }
        return channelID;
    }

    private static String getMetaData(Context context, String name) {
        String value = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null == applicationInfo.metaData) {
                return null;
            }
            Object obj = applicationInfo.metaData.get(name);
            if (null == obj) {
                return null;
            }
            // Any meta-data type is turned into text with toString, so an integer value comes back
            // as its decimal digits.
            value = obj.toString();
        } catch (Exception e) {
            return null;
        }
        return value;
    }

    public static boolean setWifiRestart(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return false;
        }

        // Wi-Fi that is on is switched off, the calling thread waits 500 ms, and Wi-Fi is switched
        // back on; if it was off it is just switched on. The result is true whenever a WifiManager
        // exists, whatever setWifiEnabled returned.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            wifiManager.setWifiEnabled(true);
        } else {
            wifiManager.setWifiEnabled(true);
        }
        return true;
    }

    public static String getConnectWifiSsid(Context context){
        String ssid = "";
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // If getConnectionInfo gives null the result is an empty string; otherwise the SSID is
        // returned as Android gives it, which can include surrounding quotes.
        if(null != wifiInfo) {
            Log.d("wifiInfo", wifiInfo.toString());
            Log.d("SSID", wifiInfo.getSSID());
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }


    public static boolean equals(String a, String b) {
        // Unlike TextUtils.equals, two empty or null strings are not equal here: both must be
        // non-empty and identical.
        if(TextUtils.isEmpty(a)) return false;
        if (TextUtils.isEmpty(b)) return false;
        if(TextUtils.equals(a,b))
            return true;
        return false;
    }

    /**
     * Parses base-16 text, so "1A" gives 26. Empty input returns 0, and text Long cannot parse,
     * including values past Long.MAX_VALUE, returns 0 and logs an error.
     */
    public static long toTen(String hex) {
        long laNum = 0;
        if(TextUtils.isEmpty(hex)) {
            return laNum;
        }
        try {
            laNum = Long.valueOf(hex, 16);
        } catch (NumberFormatException e) {
            Logger.e("Error toTen, invalide hex:"+hex);
        }
        return laNum;
    }

    public static String getIPAddress(String interfaceName) {
        String hostIp = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if(ni.getName().equals(interfaceName)) {
                    Enumeration<InetAddress> ias = ni.getInetAddresses();
                    while (ias.hasMoreElements()) {
                        ia = ias.nextElement();
                        if (ia instanceof Inet6Address) {
                            continue;
                        }
                        String ip = ia.getHostAddress();
                        if (!"127.0.0.1".equals(ip)) {
                            hostIp = ia.getHostAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Logger.e("Error, get the IpAddress:"+hostIp+" for " + interfaceName);
            e.printStackTrace();
        }
        return hostIp;
    }

    /**
     * The signature declares SocketException, but the named lookup catches that exception itself.
     */
    public static String getIPAddress() throws SocketException {
        return getIPAddress("wlan0");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True only when there is an active network that reports connected; otherwise an error is
        // logged under the "network" tag.
        if (ni != null && ni.isConnected()) {
            return true;
        }
        Logger.e("network","Sorry, network is not available");
        return false;
    }
}
