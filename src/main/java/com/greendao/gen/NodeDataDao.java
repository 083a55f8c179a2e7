/*
 * Maps DeviceRecord objects to rows of the SQLite table NODE_DATA through greenDAO's AbstractDao,
 * keyed by recordId stored in _id. Every other field is a string kept in a nullable TEXT column,
 * so each is written only when non-null and read back through an isNull check. Five places share
 * one 0 to 4 order: the Property ordinals, createTable's column list, the 1-based bind indexes in
 * both bindValues methods and the cursor offsets in both readEntity methods. Changing a column
 * means changing all of them together.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talrovel.bcore.sporting.model.DeviceRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NODE_DATA".
*/
public class NodeDataDao extends AbstractDao<DeviceRecord, Long> {

    /**
     * Must match the quoted name in createTable and dropTable, which spell the table out by hand.
     */
    public static final String TABLENAME = "NODE_DATA";

    /**
     * Properties of entity DeviceRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * recordId is the only primary-key Property and maps to _id rather than RECORD_ID;
         * ordinals 0 to 4 match the column positions in createTable and in the cursor.
         */
        public final static Property recordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property deviceName = new Property(1, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property deviceCode = new Property(2, String.class, "deviceCode", false, "DEVICE_CODE");
        public final static Property deviceMac = new Property(3, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property deviceStatus = new Property(4, String.class, "deviceStatus", false, "DEVICE_STATUS");
    }


    /**
     * Passes both arguments straight to AbstractDao; this class keeps no state of its own.
     */
    public NodeDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so repeating it
        // on an existing database is a no-op; with false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, which SQLite uses as the rowid, so inserts without a
        // recordId get one assigned; no column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NODE_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: recordId
                "\"DEVICE_NAME\" TEXT ," + // 1: deviceName
                "\"DEVICE_CODE\" TEXT ," + // 2: deviceCode
                "\"DEVICE_MAC\" TEXT ," + // 3: deviceMac
                "\"DEVICE_STATUS\" TEXT);"); // 4: deviceStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with all its rows; with ifExists false, a missing table makes
        // execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NODE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceRecord entity) {
        // Clearing is needed because null fields are skipped below; without it, a reused statement
        // would keep the previous row's value in any skipped slot.
        stmt.clearBindings();
 
        // Bind index is ordinal plus one: recordId at 1, deviceMac (ordinal 3) at 4, deviceStatus
        // (ordinal 4) at 5. A null recordId leaves _id for SQLite to assign.
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }
 
        String deviceCode = entity.getDeviceCode();
        if (deviceCode != null) {
            stmt.bindString(3, deviceCode);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(4, deviceMac);
        }
 
        String deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(5, deviceStatus);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceRecord entity) {
        // Mirrors the DatabaseStatement overload on Android's SQLiteStatement; the two must bind
        // the same fields to the same indexes.
        stmt.clearBindings();
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }
 
        String deviceCode = entity.getDeviceCode();
        if (deviceCode != null) {
            stmt.bindString(3, deviceCode);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(4, deviceMac);
        }
 
        String deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(5, deviceStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at column offset comes back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeviceRecord readEntity(Cursor cursor, int offset) {
        // Reads five columns starting at offset, in Property order, so with offset 3 deviceName
        // comes from column 4 and deviceStatus from column 7; any NULL becomes a null field.
        DeviceRecord entity = new DeviceRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceMac
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // deviceStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceRecord entity, int offset) {
        // Refills an existing entity from the same offsets, setting every field, including null
        // for NULL columns, so nothing from its earlier state remains.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(DeviceRecord entity, long rowId) {
        // Copies the rowid of the new row into recordId and returns it as the key.
        entity.setRecordId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceRecord entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceRecord entity) {
        // Dereferences entity without a null check, so callers must pass a non-null entity; true
        // once recordId is set.
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
