/*
 * Maps DeviceIndex objects to rows of the SQLite table ORIGINAL_DATA through greenDAO's
 * AbstractDao, with recordId as the Long key in _id. The remaining four fields are strings in
 * nullable TEXT columns, bound only when non-null and read back as null when the column is NULL.
 * The Property ordinals, createTable's column list, both bindValues methods and both readEntity
 * methods follow one 0 to 4 order. Any column change must be made in all of them at once, or
 * writes and reads will land on the wrong columns.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talrovel.bcore.sporting.model.DeviceIndex;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORIGINAL_DATA".
*/
public class OriginalDataDao extends AbstractDao<DeviceIndex, Long> {

    /**
     * Must agree with the quoted table name that createTable and dropTable write out by hand.
     */
    public static final String TABLENAME = "ORIGINAL_DATA";

    /**
     * Properties of entity DeviceIndex.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only recordId is flagged as primary key, and it uses the column _id; each ordinal equals
         * the column's position in createTable and in the cursor.
         */
        public final static Property recordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property indexKey = new Property(1, String.class, "indexKey", false, "INDEX_KEY");
        public final static Property indexValue = new Property(2, String.class, "indexValue", false, "INDEX_VALUE");
        public final static Property indexLabel = new Property(3, String.class, "indexLabel", false, "INDEX_LABEL");
        public final static Property indexNote = new Property(4, String.class, "indexNote", false, "INDEX_NOTE");
    }


    /**
     * Forwards both arguments to AbstractDao; no state is added here.
     */
    public OriginalDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "ORIGINAL_DATA" and
        // tolerates an existing table; with false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid, so a row inserted with no recordId is
        // numbered by SQLite; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ORIGINAL_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: recordId
                "\"INDEX_KEY\" TEXT ," + // 1: indexKey
                "\"INDEX_VALUE\" TEXT ," + // 2: indexValue
                "\"INDEX_LABEL\" TEXT ," + // 3: indexLabel
                "\"INDEX_NOTE\" TEXT);"); // 4: indexNote
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Deletes the table and every row in it; with ifExists false, a missing table makes
        // execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORIGINAL_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceIndex entity) {
        // Because null fields are skipped below, clearing first is what guarantees they end up
        // NULL rather than keeping a value bound for an earlier row.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so each index is the ordinal plus one: indexKey (ordinal
        // 1) at 2, indexNote (ordinal 4) at 5.
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String indexKey = entity.getIndexKey();
        if (indexKey != null) {
            stmt.bindString(2, indexKey);
        }
 
        String indexValue = entity.getIndexValue();
        if (indexValue != null) {
            stmt.bindString(3, indexValue);
        }
 
        String indexLabel = entity.getIndexLabel();
        if (indexLabel != null) {
            stmt.bindString(4, indexLabel);
        }
 
        String indexNote = entity.getIndexNote();
        if (indexNote != null) {
            stmt.bindString(5, indexNote);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceIndex entity) {
        // Same bindings as the DatabaseStatement overload, applied to Android's SQLiteStatement;
        // keep the two in step.
        stmt.clearBindings();
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String indexKey = entity.getIndexKey();
        if (indexKey != null) {
            stmt.bindString(2, indexKey);
        }
 
        String indexValue = entity.getIndexValue();
        if (indexValue != null) {
            stmt.bindString(3, indexValue);
        }
 
        String indexLabel = entity.getIndexLabel();
        if (indexLabel != null) {
            stmt.bindString(4, indexLabel);
        }
 
        String indexNote = entity.getIndexNote();
        if (indexNote != null) {
            stmt.bindString(5, indexNote);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column offset; NULL there returns null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeviceIndex readEntity(Cursor cursor, int offset) {
        // Takes five columns beginning at offset in Property order, so with offset 2 indexKey
        // comes from column 3 and indexNote from column 6; each NULL column becomes null.
        DeviceIndex entity = new DeviceIndex(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // indexKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // indexValue
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // indexLabel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // indexNote
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceIndex entity, int offset) {
        // Reuses an entity the caller holds, setting all five fields from the cursor, with NULL
        // columns clearing the matching field to null.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndexKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndexValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIndexLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndexNote(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(DeviceIndex entity, long rowId) {
        // Puts the rowid of the inserted row into recordId and hands it back as the key.
        entity.setRecordId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceIndex entity) {
        // A null entity yields a null key, not an exception.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceIndex entity) {
        // Has no null check on entity, so it must be given a non-null one; true as soon as
        // recordId is set.
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
