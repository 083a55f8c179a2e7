/*
 * Maps DeviceFirmware objects to rows of the USER_CACHE table, keyed by a String from
 * getDeviceSerial stored in USER_BAND_ID. Properties, createTable, both bindValues overloads and
 * both readEntity methods share one five-column order. Each bind index is the ordinal plus one,
 * and each cursor position is the offset plus the ordinal. Because the key comes from the entity
 * rather than from SQLite, updateKeyAfterInsert returns the existing serial instead of the row id.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talrovel.bcore.sporting.model.DeviceFirmware;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_CACHE".
*/
public class UserCacheDao extends AbstractDao<DeviceFirmware, String> {

    public static final String TABLENAME = "USER_CACHE";

    /**
     * Properties of entity DeviceFirmware.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this column is the primary key; the entity supplies it through getDeviceSerial and
         * receives it through setDeviceSerial.
         */
        public final static Property userBandId = new Property(0, String.class, "userBandId", true, "USER_BAND_ID");
        public final static Property userOpenId = new Property(1, String.class, "userOpenId", false, "USER_OPEN_ID");
        public final static Property userName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property userIconUrl = new Property(3, String.class, "userIconUrl", false, "USER_ICON_URL");
        /**
         * byte[] maps to the BLOB column; it is written with bindBlob and read with getBlob.
         */
        public final static Property userIconCache = new Property(4, byte[].class, "userIconCache", false, "USER_ICON_CACHE");
    }


    public UserCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is TEXT PRIMARY KEY NOT NULL, so SQLite does not generate it. An insert
        // whose serial is null leaves parameter 1 as NULL, and the NOT NULL constraint rejects the
        // row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_CACHE\" (" +
                "\"USER_BAND_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userBandId
                "\"USER_OPEN_ID\" TEXT," + // 1: userOpenId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"USER_ICON_URL\" TEXT," + // 3: userIconUrl
                "\"USER_ICON_CACHE\" BLOB);"); // 4: userIconCache
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceFirmware entity) {
        // Old values are cleared so skipped nulls stay NULL. Columns are filled from differently
        // named getters: getDeviceSerial to USER_BAND_ID, getFirmwareName to USER_OPEN_ID,
        // getFirmwareUrl to USER_NAME, getFirmwareVersion to USER_ICON_URL and getFirmwareData to
        // USER_ICON_CACHE. The local variables carry the column names.
        stmt.clearBindings();
 
        String userBandId = entity.getDeviceSerial();
        if (userBandId != null) {
            stmt.bindString(1, userBandId);
        }
 
        String userOpenId = entity.getFirmwareName();
        if (userOpenId != null) {
            stmt.bindString(2, userOpenId);
        }
 
        String userName = entity.getFirmwareUrl();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String userIconUrl = entity.getFirmwareVersion();
        if (userIconUrl != null) {
            stmt.bindString(4, userIconUrl);
        }
 
        byte[] userIconCache = entity.getFirmwareData();
        if (userIconCache != null) {
            stmt.bindBlob(5, userIconCache);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceFirmware entity) {
        // Same bindings as the DatabaseStatement overload on Android's SQLiteStatement; the two
        // must be kept in step.
        stmt.clearBindings();
 
        String userBandId = entity.getDeviceSerial();
        if (userBandId != null) {
            stmt.bindString(1, userBandId);
        }
 
        String userOpenId = entity.getFirmwareName();
        if (userOpenId != null) {
            stmt.bindString(2, userOpenId);
        }
 
        String userName = entity.getFirmwareUrl();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String userIconUrl = entity.getFirmwareVersion();
        if (userIconUrl != null) {
            stmt.bindString(4, userIconUrl);
        }
 
        byte[] userIconCache = entity.getFirmwareData();
        if (userIconCache != null) {
            stmt.bindBlob(5, userIconCache);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the USER_BAND_ID text at offset plus 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeviceFirmware readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so the first becomes the serial and the fifth
        // the byte array; with offset 2, the blob comes from cursor column 6.
        DeviceFirmware entity = new DeviceFirmware(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userBandId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userOpenId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userIconUrl
            cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4) // userIconCache
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceFirmware entity, int offset) {
        // Overwrites all five fields through the setters that pair with the getters bindValues
        // uses.
        entity.setDeviceSerial(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFirmwareName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirmwareUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirmwareVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirmwareData(cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DeviceFirmware entity, long rowId) {
        // rowId is ignored, because the key is the serial the caller set before the insert.
        return entity.getDeviceSerial();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DeviceFirmware entity) {
        // Accepts null and returns null; hasKey below must not be given a null entity.
        if(entity != null) {
            return entity.getDeviceSerial();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DeviceFirmware entity) {
        // False when no serial is set; such an entity cannot be inserted, because the key column
        // is NOT NULL.
        return entity.getDeviceSerial() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
