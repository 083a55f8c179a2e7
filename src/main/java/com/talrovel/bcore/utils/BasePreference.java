/*
 * Persists the box's settings through Hawk, behind a lazily created singleton. The constructor
 * initializes Hawk with BoxCore's context. getInstance then loads the saved sub-box address map
 * into the static mSubBoxMap, so callers must go through getInstance before touching that map.
 * Most getters and setters read and write Hawk directly and supply a default when a key is absent.
 * The background URL, the app version and the version description live only in static fields and
 * are never persisted. Sub-box addresses are cached in mSubBoxMap, and the whole map is written
 * back to Hawk after each change.
 */
package com.talrovel.bcore.utils;

import com.orhanobut.hawk.Hawk;
import com.talrovel.bcore.bean.BoxAddr;
import com.talrovel.bcore.cil.BoxCore;

import java.util.HashMap;

/**
 * 基本共享资源设置
 * <p/>
 *
 */
public class BasePreference {

    /**
     * Single shared instance, created on the first getInstance call; that method is synchronized,
     * so concurrent first calls build it only once.
     */
    private static BasePreference basePreference;
    private static final String VERSION = "version";// 当前版本
    private static final String WIFI_NAME = "wifi_name";// wifi名称
    private static final String WIFI_PASSWORD = "wifi_password";// wifi密码
    private static final String WIFI_MAC = "wifi_mac";// wifi模块地址
    private static final String BOARD_ID = "board_id";// 场馆板子标识

    private static final String GYM_NAME = "gym_name"; //场馆名称
    private static final String GYM_ADDRESS = "gym_address"; //场馆地址
    private static final String SCREEN_TITLE = "screen_titl"; // 屏幕标题
    private static final String SCREEN_LOGO = "screen_logo"; // 屏幕LOGO
    private static final String IS_FATHER = "is_father"; // 是否大板

    private static final String NODE_VERSION = "node_version";// 子板节点版本
    private static final String MASTERBOX_IP = "masterbox_ip"; //大板IP
    /**
     * Hawk key under which the whole sub-box HashMap is stored as one value.
     */
    private static final String SUBBOX_MAP = "subox_map2"; //小板IP

    private static final String IS_WEIGHT = "is_weight"; // 是否显示称量选项
    private static final String BOX_NO = "box_no"; //盒子NO
    private static final String PROGRESS = "progress";
    private static final String ALLVIDEOSIZE = "all_load_video_size";
    private static final String IS_UPDATE = "update"; //是否可升级
    private static final String SHOW_MODEL = "model";
    private static final String PRINT_LOG = "logger"; // 日志开关
    private static final String IF_USER_CACHE = "if_usercache"; // 是否可用用户缓存
    private static final String IF_MODE_OFFLINE = "if_offline"; // 是否离线模式


    /**
     * These four statics are kept in memory only, so they revert to null or 0 each time the
     * process starts.
     */
    private static String mAppVersionDetails = null;
    private static int mAppVersion = 0;
    /**
     * Public and shared by every caller; it stays null until the first getInstance call, and the
     * sub-box methods that use it are not synchronized.
     */
    public static HashMap<String, BoxAddr> mSubBoxMap = null;
    private static String mBgResourceUrl = null;

    public synchronized static BasePreference getInstance() {
        if (basePreference == null) {
            basePreference = new BasePreference();
            // This read must come after the constructor has run Hawk.init on the line above. If
            // nothing was saved, an empty map is created instead.
            mSubBoxMap = Hawk.get(SUBBOX_MAP, null);
            if (mSubBoxMap == null) {
                mSubBoxMap = new HashMap<>();
            }
        }

        return basePreference;
    }

    private BasePreference() {
        // Requires BoxCore to already hold a context, because Hawk cannot be used before this
        // init.
        Hawk.init(BoxCore.getInstance().getContext()).build();
    }


    /*应用程序相关信息*/
    public synchronized void setVersion(int version) {
        Hawk.put(VERSION, version);
    }

    public synchronized int getVersion() {
        // Returns 0 when no version has been stored.
        return Hawk.get(VERSION, 0);
    }

    public synchronized void setNodeVersion(int nodeVersion) {
        Hawk.put(NODE_VERSION, nodeVersion);
    }

    public synchronized int getNodeVersion() {
        return Hawk.get(NODE_VERSION, 0);
    }


    public synchronized void setScreenLogoUrl(String logo) {
        Hawk.put(SCREEN_LOGO, logo);
    }

    public synchronized void setBgResourceUrl(String bg_url) {
        // Only the static field is set, not Hawk, so the value is lost on restart.
        mBgResourceUrl = bg_url;
    }

    public synchronized String getBgResourceUrl() {
        return mBgResourceUrl;
    }


    public synchronized String getScreenLogoUrl() {
        // String settings in this class default to "" when they are unset.
        return Hawk.get(SCREEN_LOGO, "");
    }

    public synchronized void setScreenTitle(String title) {
        Hawk.put(SCREEN_TITLE, title);
    }

    public synchronized String getScreenTitle() {
        return Hawk.get(SCREEN_TITLE, "");
    }

    public synchronized void setGymName(String gym_name) {
        Hawk.put(GYM_NAME, gym_name);
    }

    public synchronized String getGymName() {
        return Hawk.get(GYM_NAME, "");
    }

    public synchronized void setIsFather(boolean flag) {
        Hawk.put(IS_FATHER, flag);
    }

    public synchronized boolean getFather() {
        // The flags IS_FATHER, IS_WEIGHT, IS_UPDATE and PRINT_LOG default to true when unset.
        return Hawk.get(IS_FATHER, true);
    }


    public synchronized void setIsWeight(boolean show) {
        Hawk.put(IS_WEIGHT, show);
    }

    public synchronized boolean getIsWeight() {
        return Hawk.get(IS_WEIGHT, true);
    }


    public synchronized void setBoxNo(String box_no) {
        Hawk.put(BOX_NO, box_no);
    }

    public synchronized String getBoxNo() {
        return Hawk.get(BOX_NO, "");
    }


    public synchronized void setGymAddress(String addr) {
        Hawk.put(GYM_ADDRESS, addr);
    }

    public synchronized String getGymAddress() {
        return Hawk.get(GYM_ADDRESS, "");
    }


    public synchronized void setIsUpdate(boolean update) {
        Hawk.put(IS_UPDATE, update);
    }

    public synchronized boolean getUpdate() {
        return Hawk.get(IS_UPDATE, true);
    }


    public synchronized void setShowModel(int model) {
        Hawk.put(SHOW_MODEL, model);
    }

    public synchronized int getShowModel() {
        // Defaults to 1 when no model has been stored.
        return Hawk.get(SHOW_MODEL, 1);
    }

    /*Wi-Fi通信相关信息*/
    public synchronized void setWifiName(String wifiName) {
        Hawk.put(WIFI_NAME, wifiName);
    }

    public synchronized String getWifiName() {
        return Hawk.get(WIFI_NAME, "");
    }

    public synchronized void setWifiPassword(String wifiPassword) {
        Hawk.put(WIFI_PASSWORD, wifiPassword);
    }

    public synchronized String getWifiPassword() {
        return Hawk.get(WIFI_PASSWORD, "");
    }

    public synchronized void setWifiMac(String wifiMac) {
        Hawk.put(WIFI_MAC, wifiMac);
    }

    public synchronized String getWifiMac() {
        return Hawk.get(WIFI_MAC, "");
    }

    /*场馆相关信息*/
    public synchronized void setBoardId(String boardId) {
        Hawk.put(BOARD_ID, boardId);
    }

    public synchronized String getBoardId() {
        return Hawk.get(BOARD_ID, "");
    }

    public synchronized void setLogger(boolean showLogger) {
        Hawk.put(PRINT_LOG, showLogger);
    }

    public synchronized boolean getLogger() {
        return Hawk.get(PRINT_LOG, true);
    }


    /*SD 路径*/
    public synchronized String getSdCardPath() {
        // A fixed path; it is not read from storage.
        return "/mnt/sdcard";
    }


    /*MasterBox IP*/
    public synchronized String getMasterboxIp() {
        return Hawk.get(MASTERBOX_IP, "");
    }

    public synchronized void setMasterboxIp(String ip) {
        Hawk.put(MASTERBOX_IP, ip);
    }

    /*记录版本信息*/
    public void setAppVersionDescribe(String describe) {
        // 记录外部APP版本描述信息
        if (describe == null) {
            // A null describe gives just the library version. Otherwise the result is
            // "describe::libVersion", for example "2.0" becomes "2.0::" followed by the lib
            // version.
            mAppVersionDetails = BoxCore.getInstance().getLibVersion();
        } else {
            mAppVersionDetails = describe + "::" + BoxCore.getInstance().getLibVersion();
        }
    }

    public String getAppVersionDescribe() {
        return mAppVersionDetails;
    }

    public void setAppVersion(int appVersion) {
        // 记录版本号
        mAppVersion = appVersion;
    }

    public int getAppVersion() {
        return mAppVersion;
    }


    // 记录子板地址
    public void setSubBoxIp(String key, String ip, int port) {
        if (mSubBoxMap != null) {
            BoxAddr addr = mSubBoxMap.get(key);
            // Only the ip is compared, so a call with the same ip and a different port returns
            // here and keeps the old port.
            if (addr != null && addr.getIp().equals(ip)) {
                return;
            }

            addr = new BoxAddr(ip, port);
            mSubBoxMap.put(key, addr);
            // The entire map is rewritten to Hawk on every change, not just the changed entry.
            Hawk.put(SUBBOX_MAP, mSubBoxMap);
        }
    }

    public HashMap<String, BoxAddr> getSubBoxMap() {
        // Returns the live map itself. Changes a caller makes to it reach the cache but are not
        // saved until the next setSubBoxIp writes the map.
        return mSubBoxMap;
    }

    public BoxAddr getSubBox(String key) {
        if (mSubBoxMap != null)
            return mSubBoxMap.get(key);
        // Returns null when the map is null or the key is unknown; getSubBoxIp does the same, and
        // getSubBoxPort returns 0.
        return null;
    }

    public String getSubBoxIp(String key) {
        if (mSubBoxMap != null) {
            BoxAddr addr = mSubBoxMap.get(key);
            if (addr != null) {
                return addr.getIp();
            }
        }

        return null;
    }

    public int getSubBoxPort(String key) {
        if (mSubBoxMap != null) {
            BoxAddr addr = mSubBoxMap.get(key);
            if (addr != null) {
                return addr.getPort();
            }
        }

        return 0;
    }


    public synchronized void setIfUserCache(boolean use_cache) {
        Hawk.put(IF_USER_CACHE, use_cache);
    }

    public synchronized boolean getIfUserCache() {
        // Both the cache and offline flags default to false.
        return Hawk.get(IF_USER_CACHE, false);
    }

    public synchronized void setIfOfflineMode(boolean offline_mode) {
        Hawk.put(IF_MODE_OFFLINE, offline_mode);
    }

    public synchronized boolean getIfOfflineMode() {
        return Hawk.get(IF_MODE_OFFLINE, false);
    }

}
