/*
 * Opens the yunkang.db SQLite file with greenDAO once per process and shares a single DaoMaster
 * and DaoSession through static fields; GymEquipmentDbOps and TrainProjectDbOps reach their tables
 * through getDaoSession. Each getter builds what it needs lazily: the session from the master, the
 * master from getDatabase, and getDatabase creates the singleton when the open helper does not yet
 * exist.
 */
package com.talrovel.bcore.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.greendao.gen.DaoMaster;
import com.greendao.gen.DaoSession;

public class YunkangDbHelper {

    private static DaoMaster.DevOpenHelper openHelper;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static YunkangDbHelper instance;
    private Context context;

    private YunkangDbHelper(Context context) {
        this.context = context;
        // Set before getDaoMaster, so that getDatabase does not re-enter getInstance during
        // construction.
        openHelper = new DaoMaster.DevOpenHelper(context, "yunkang.db", null);
        getDaoMaster(context);
        getDaoSession(context);
    }

    public static YunkangDbHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (YunkangDbHelper.class) {
                if (null == instance) {
                    instance = new YunkangDbHelper(context);
                }
            }
        }
        return instance;
    }

    public static SQLiteDatabase getDatabase(Context context) {
        if (null == openHelper) {
            YunkangDbHelper.getInstance(context);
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
                // The second check under the lock keeps two threads from each creating a session.
                if (null == daoSession) {
                    daoSession = getDaoMaster(context).newSession();//创建DAOsession
                }
            }
        }
        return daoSession;
    }


}
