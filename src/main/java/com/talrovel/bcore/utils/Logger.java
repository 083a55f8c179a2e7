/*
 * Routes tagged messages to Android logcat at one of five levels and, when file saving is on, also
 * hands each one to YkMonitor's postLog. A second path, writeLogtoFile, filters messages by
 * keywords set through setLogSave(boolean, String) and appends the lines that pass to a per-day
 * text file under the SD card path stored in BasePreference. It opens a fresh writer for each
 * line. LOG_SWITCH gates all logcat output, and LOG_WRITE_TO_FILE gates postLog and
 * writeLogtoFile. init restores the stored switch and always starts with file saving off, while
 * delFile and deletLogCurRecordFile remove the per-day file for an earlier day or for today.
 */
package com.talrovel.bcore.utils;

import android.text.TextUtils;
import android.util.Log;

import com.talrovel.bcore.monitor.YkMonitor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * log日志操作类
 *
 */
public class Logger {
    /**
     * Checked on every log call by unboxing, so assigning null would make each call throw a
     * NullPointerException.
     */
    public static volatile Boolean LOG_SWITCH = true; // 日志文件总开关
    public static volatile Boolean LOG_WRITE_TO_FILE = false;// 日志是否保存至sdcard
    /**
     * Log files live in <SD card path>/ykcxlog/mtbox, and writeLog creates the two levels in turn
     * because mkdir makes only one level.
     */
    private static String LOG_PATH_SDCARD_DIR = "ykcxlog";
    /**
     * getDateBefore subtracts this many calendar days, so delFile removes the file dated one day
     * back.
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 1;// sd卡中日志文件的最多保存天数
    private static String VANKE_DIR = "mtbox";
    /**
     * Full path of the file last chosen by writeLog; it is null until the first write and is only
     * ever overwritten, never cleared.
     */
    private static String curRecordFile = null; //当前的写入文件
    private static String LOGFILEName = "toolboxLog.txt";// 日志文件名称
    /**
     * LogSdf stamps each line and logfile prefixes each file name, so a day's file is named
     * <yyyy-MM-dd>toolboxLog.txt.
     */
    private static SimpleDateFormat LogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");// 日志文件格式
    /**
     * Keyword filter set by setLogSave(boolean, String). With isAll false a line passes if it
     * contains any key; with isAll true it passes only if it contains every key. Null or empty
     * keys let every line through.
     */
    private static String[] keys;
    private static boolean isAll = false;

    public static void w(String tag, Object msg) {
        // The Object overloads call toString on msg, so a null msg throws a NullPointerException
        // before anything is logged.
        log(tag, msg.toString(), 'w');
    }

    public static void e(String tag, Object msg) {
        log(tag, msg.toString(), 'e');
    }

    public static void d(String tag, Object msg) {
        log(tag, msg.toString(), 'd');
    }

    public static void i(String tag, Object msg) {
        log(tag, msg.toString(), 'i');
    }

    public static void v(String tag, Object msg) {
        log(tag, msg.toString(), 'v');
    }

    public static void w(String tag, String msg) {
        log(tag, msg, 'w');
    }

    public static void e(String tag, String msg) {
        log(tag, msg, 'e');
    }

    public static void d(String tag, String msg) {
        log(tag, msg, 'd');
    }

    public static void i(String tag, String msg) {
        log(tag, msg, 'i');
    }

    public static void v(String tag, String msg) {
        log(tag, msg, 'v');
    }

    /**
     * Tag used by the one-argument overloads; it is public and mutable, so a change affects every
     * later call.
     */
    public static String DEFAULT_TAG = "ckmonitor";

    public static void e(String msg) {
        log(DEFAULT_TAG, msg, 'e');
    }

    public static void d(String msg) {
        log(DEFAULT_TAG, msg, 'd');
    }

    public static void v(String msg) {
        log(DEFAULT_TAG, msg, 'v');
    }

    public static void i(String msg) {
        log(DEFAULT_TAG, msg, 'i');
    }

    /**
     * 根据tag  msg 和等级  输出日志
     *
     * @param tag
     * @param msg
     * @param level
     */
    private static void log(String tag, String msg, char level) {
        // Nothing reaches logcat or postLog while the switch is off. Any level char other than e,
        // w, d or i falls through to verbose.
        if (LOG_SWITCH) {
            if ('e' == level) {
                Log.e(tag, msg);
            } else if ('w' == level) {
                Log.w(tag, msg);
            } else if ('d' == level) {
                Log.d(tag, msg);
            } else if ('i' == level) {
                Log.i(tag, msg);
            } else {
                Log.v(tag, msg);
            }
            if (LOG_WRITE_TO_FILE) {
                // The level char is passed on as a one-character string, so 'w' becomes "w".
                YkMonitor.getInstance().postLog(String.valueOf(level), tag, msg);
            }
        }
    }

    /**
     * 日志目录路径
     **/
    private static String getLogPath() {
        // The directory depends on BasePreference's SD card path at call time, so changing that
        // path moves later files.
        return getLogRootPath() + File.separator + VANKE_DIR;
    }

    private static String getLogRootPath() {
        return BasePreference.getInstance().getSdCardPath() + File.separator + LOG_PATH_SDCARD_DIR;
    }

    public static synchronized void writeLogtoFile(String level, String tag, String loginfo) {
        // Synchronized on the Logger class, so two calls through this method never append at the
        // same time; it returns at once when file saving is off.
        if (!LOG_WRITE_TO_FILE)
            return;

        if (keys == null || (keys != null && keys.length == 0)) //没有关键字, 不过滤, 写入所有的日志
            writeLog(level, tag, loginfo);
        else {
            if (!isAll) {  // 多个关键字  条件是|
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    // Any-key mode stops at the first key found, so a line is written at most once
                    // even when it holds several keys. An empty key, as produced by splitting
                    // "|a", matches every line.
                    if (loginfo.contains(key)) {
                        writeLog(level, tag, loginfo);
                        break;
                    }
                }
            } else {//多个关键字  条件是&
                // All-keys mode counts the matching keys. With keys [a, b], the message "ab"
                // counts 2, reaches keys.length and is written, while "a" alone counts 1 and is
                // dropped.
                int flag = 0;
                for (int i = 0; i < keys.length; i++) { //统计匹配的关键字个数
                    String key = keys[i];
                    if (loginfo.contains(key)) {
                        flag++;
                    }
                }

                if (flag >= keys.length) { //匹配的个数达到了   那么就是匹配了
                    writeLog(level, tag, loginfo);
                }
            }
        }
    }

    public static void writeLog(String level, String tag, String loginfo) {

        Date nowtime = new Date();
        // The file name and the line stamp come from the same Date, so a line written just after
        // midnight goes to the new day's file with that day's stamp.
        String needWriteFiel = logfile.format(nowtime);
        // Fields are separated by four spaces in the order time, level, tag, message.
        String needWriteMessage = LogSdf.format(nowtime) + "    " + level + "    " + tag + "    " + loginfo;

        String rootPath = getLogPath();
        if (rootPath != null && !"".equals(rootPath)) {
            try {
                File root = new File(rootPath);
                // mkdir results are not checked. If the directories cannot be made, opening the
                // writer throws an IOException, which is printed, and the line is lost.
                if (!root.exists()) {
                    /** 先创建父目录 */
                    File sdDir = new File(getLogRootPath());
                    if (!sdDir.exists()) {
                        sdDir.mkdir();
                    }
                    root.mkdir();
                }
                // Set before the write, so getCurRecordFile names this file even if writing it
                // fails. From the next line on, the local File named logfile hides the static date
                // format.
                curRecordFile = rootPath + File.separator + needWriteFiel + LOGFILEName;
                File logfile = new File(curRecordFile);
                // The writer opens in append mode and is reopened for every line. Closing it, also
                // after a failed write, flushes the line to disk.
                try (FileWriter fileWriter = new FileWriter(logfile, true);
                     BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                    bufferedWriter.write(needWriteMessage);
                    bufferedWriter.newLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 删除指定的日志文件
     **/
    public static synchronized void delFile() {
        // Deletes only the single file dated SDCARD_LOG_FILE_SAVE_DAYS days ago; older files are
        // left in place.
        String root = getLogPath();
        if (root != null && !"".equals(root)) {
            String needDelFiel = logfile.format(getDateBefore());
            File file = new File(root, needDelFiel + LOGFILEName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 得到现在时间前的几天日期，用来得到需要删除的日志文件名 *
     */
    private static Date getDateBefore() {
        int time = SDCARD_LOG_FILE_SAVE_DAYS;
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Calendar is lenient by default, so subtracting past the first of a month rolls back into
        // the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - time);
        return now.getTime();
    }

    /**
     * 是否开启日志输出, 并保存该设置
     **/
    public static void setLogOn(boolean ifOn) {
        LOG_SWITCH = ifOn;
        // Unlike setLogSave, this also stores the switch in BasePreference, so init restores it on
        // the next start.
        BasePreference.getInstance().setLogger(ifOn);
    }

    public static void init() {
        boolean ifOn = BasePreference.getInstance().getLogger();
        Log.d("ckmonitor", "Logger init ifOn:" + ifOn);
        setLogOn(ifOn);
        // File saving always starts off, and the keyword filter is left as an earlier call set it.
        setLogSave(false);
    }

    /**
     * 是否日志输出到本地
     */
    public static void setLogSave(boolean ifOn) {
        LOG_WRITE_TO_FILE = ifOn;
    }


    public static boolean getLogOn() {
        return LOG_SWITCH;
    }

    public static boolean getLogSave() {
        return LOG_WRITE_TO_FILE;
    }

    public static String getCurRecordFile() {
        return curRecordFile;
    }

    public static void deletLogCurRecordFile() {
        Date nowtime = new Date();
        String needDelFiel = logfile.format(nowtime);
        // Rebuilds today's path itself rather than reading curRecordFile, and leaves that field
        // pointing at the deleted file.
        String curRecordFile = getLogPath() + File.separator + needDelFiel + LOGFILEName;
        File file = new File(curRecordFile);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void setLogSave(boolean ifOn, String key) {
        // An empty key only sets the flag; keys and isAll keep whatever an earlier call set.
        if (TextUtils.isEmpty(key)) {
            LOG_WRITE_TO_FILE = ifOn;
            return;
        } else if ((key.contains("|") && key.contains("&"))) {//如果既包含 |  又包含&,  那么则找不到分组
            e("sorry logCatch keyWord error :" + key);
            LOG_WRITE_TO_FILE = ifOn;
            return;
        } else if (key.contains("|") && !key.contains("&")) {//包含 |  不包含&
            isAll = false;
            // "a|b" gives [a, b] in any-key mode. String.split drops trailing empty parts, so "a|"
            // gives [a].
            keys = key.split("\\|");
            e(" logCatch has |  keyWord  :" + Arrays.toString(keys));
        } else if (!key.contains("|") && key.contains("&")) { //不包含|  包含&
            isAll = true;
            keys = key.split("&");
            e(" logCatch  has &  keyWord  :" + Arrays.toString(keys));
        } else if (!key.contains("|") && !key.contains("&")) {//不包含|  不包含&
            // A key with neither separator becomes a one-element list, so "a" gives [a] and a line
            // must contain it.
            isAll = false;
            keys = key.split("\\|");
            e(" logCatch no |  keyWord  :" + Arrays.toString(keys));

        }
        // File saving is switched only after the new keys and mode are in place.
        LOG_WRITE_TO_FILE = ifOn;
    }

}
