/*
 * Opens the ykcxUserCache.db SQLite file with greenDAO once per process and hands out one shared
 * DaoMaster and DaoSession from static fields. getDaoSession builds the master on demand, the
 * master asks getDatabase for a writable database, and getDatabase creates the singleton when the
 * open helper is still missing.
 */
package com.talrovel.bcore.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.greendao.gen.DaoMaster;
import com.greendao.gen.DaoSession;

public class UserCacheDbHelper {

    private static DaoMaster.DevOpenHelper openHelper;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static UserCacheDbHelper instance;
    private Context context;

    private UserCacheDbHelper(Context context) {
        this.context = context;
        // openHelper is set before getDaoMaster runs, so that getDatabase finds it and does not
        // call back into getInstance while the constructor is still running.
        openHelper = new DaoMaster.DevOpenHelper(context, "ykcxUserCache.db", null);
        getDaoMaster(context);
        getDaoSession(context);
    }

    /**
     * Only the context passed on the first call is used; later contexts are ignored.
     */
    public static UserCacheDbHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (UserCacheDbHelper.class) {
                if (null == instance) {
                    instance = new UserCacheDbHelper(context);
                }
            }
        }
        return instance;
    }

    public static SQLiteDatabase getDatabase(Context context) {
        if (null == openHelper) {
            UserCacheDbHelper.getInstance(context);
        }
        return openHelper.getWritableDatabase();
    }

    public static DaoMaster getDaoMaster(Context context) {
        if (null == daoMaster) {
            synchronized (YunkangDbHelper.class) {
                if (null == daoMaster) {
                    daoMaster = new DaoMaster(getDatabase(context));
                }
            }
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession(Context context) {
        if (null == daoSession) {
            synchronized (YunkangDbHelper.class) {
                daoSession = getDaoMaster(context).newSession();//创建DAOsession
            }
        }
        return daoSession;
    }


}
