/*
 * Sets up a greenDAO database at schema version 5. Static helpers create or drop five tables by
 * calling each DAO class, and the open helpers run those helpers when Android creates or upgrades
 * the database file. A DaoMaster instance registers the same five DAO classes and hands out
 * DaoSession objects built from the resulting config map. The usual path is an open helper, then a
 * DaoMaster over the opened database, then newSession for each unit of work.
 */
package com.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the base class; raising it makes an existing database
     * file go through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE statement fail, and
        // the tables after it in this list are not created.
        GymEquipmentDao.createTable(db, ifNotExists);
        NodeDataDao.createTable(db, ifNotExists);
        OriginalDataDao.createTable(db, ifNotExists);
        TrainProjectDao.createTable(db, ifNotExists);
        UserCacheDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        GymEquipmentDao.dropTable(db, ifExists);
        NodeDataDao.dropTable(db, ifExists);
        OriginalDataDao.dropTable(db, ifExists);
        TrainProjectDao.dropTable(db, ifExists);
        UserCacheDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because Android calls onCreate only for a new database file,
            // where no table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Any upgrade, whatever the old version, deletes every stored row. IF EXISTS keeps a
            // table absent from the old schema from failing the drop, and onCreate then rebuilds
            // all five tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which DaoSession reads by DAO class; a DAO class left
        // out here would make that lookup return null.
        registerDaoClass(GymEquipmentDao.class);
        registerDaoClass(NodeDataDao.class);
        registerDaoClass(OriginalDataDao.class);
        registerDaoClass(TrainProjectDao.class);
        registerDaoClass(UserCacheDao.class);
    }
    
    public DaoSession newSession() {
        // Uses IdentityScopeType.Session; the overload below lets the caller pick another scope
        // type, such as None.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
