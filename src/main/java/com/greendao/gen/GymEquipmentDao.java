/*
 * Maps GymEquipment objects to rows of the SQLite table GYM_EQUIPMENT through greenDAO's
 * AbstractDao, keyed by a Long held in recordId. Five places share one 0 to 17 column order: the
 * Properties ordinals, the column list in createTable, the bind indexes in both bindValues methods
 * and the cursor positions in both readEntity methods. Adding, removing or reordering a column
 * means changing all five together. AbstractDao calls bindValues to write a row,
 * updateKeyAfterInsert once SQLite returns the new rowid, and readKey or readEntity to rebuild
 * entities from query cursors. createTable and dropTable are static, so the schema can be built or
 * removed before any DAO instance exists.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talrovel.bcore.sporting.model.GymEquipment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GYM_EQUIPMENT".
*/
public class GymEquipmentDao extends AbstractDao<GymEquipment, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable, or code that looks the table
     * up by this constant will miss the table those methods build.
     */
    public static final String TABLENAME = "GYM_EQUIPMENT";

    /**
     * Properties of entity GymEquipment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its position (0 to 17, matching its column in createTable and in the
         * cursor), the Java type, the field name, whether it is the primary key (only recordId is)
         * and the column name; recordId maps to the column _id rather than RECORD_ID.
         */
        public final static Property recordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property locationDeviceId = new Property(1, String.class, "locationDeviceId", false, "LOCATION_DEVICE_ID");
        public final static Property equipmentId = new Property(2, String.class, "equipmentId", false, "EQUIPMENT_ID");
        /**
         * Primitive types (int and double) pair with NOT NULL columns, while boxed Long, Double
         * and String pair with columns that may hold NULL; readEntity relies on this split when it
         * skips the isNull check.
         */
        public final static Property equitmentType = new Property(3, int.class, "equitmentType", false, "EQUITMENT_TYPE");
        public final static Property equipmentName = new Property(4, String.class, "equipmentName", false, "EQUIPMENT_NAME");
        public final static Property subDeviceId = new Property(5, String.class, "subDeviceId", false, "SUB_DEVICE_ID");
        public final static Property weight = new Property(6, String.class, "weight", false, "WEIGHT");
        public final static Property userId = new Property(7, String.class, "userId", false, "USER_ID");
        /**
         * formulaCoefficient and circleCoefficient are boxed Double and nullable, unlike
         * kcalFactor and circleKcalFactor below, which are primitive double with NOT NULL columns.
         */
        public final static Property formulaCoefficient = new Property(8, Double.class, "formulaCoefficient", false, "FORMULA_COEFFICIENT");
        public final static Property circleCoefficient = new Property(9, Double.class, "circleCoefficient", false, "CIRCLE_COEFFICIENT");
        public final static Property threshold = new Property(10, int.class, "threshold", false, "THRESHOLD");
        public final static Property countUnit = new Property(11, int.class, "countUnit", false, "COUNT_UNIT");
        public final static Property boxMac = new Property(12, String.class, "boxMac", false, "BOX_MAC");
        public final static Property kcalFactor = new Property(13, double.class, "kcalFactor", false, "KCAL_FACTOR");
        public final static Property circleKcalFactor = new Property(14, double.class, "circleKcalFactor", false, "CIRCLE_KCAL_FACTOR");
        public final static Property rangeLimit = new Property(15, int.class, "rangeLimit", false, "RANGE_LIMIT");
        public final static Property equipmentCategory = new Property(16, String.class, "equipmentCategory", false, "EQUIPMENT_CATEGORY");
        public final static Property equipUnitType = new Property(17, String.class, "equipUnitType", false, "EQUIP_UNIT_TYPE");
    }


    /**
     * Passes both arguments straight to AbstractDao; this class adds no state of its own.
     */
    public GymEquipmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "GYM_EQUIPMENT",
        // so running it on a database that already has the table does nothing instead of failing;
        // with false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats an INTEGER PRIMARY KEY as the rowid, so an insert that leaves _id NULL
        // gets the next rowid assigned. The NOT NULL columns are exactly the ones backed by int or
        // double fields.
        db.execSQL("CREATE TABLE " + constraint + "\"GYM_EQUIPMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: recordId
                "\"LOCATION_DEVICE_ID\" TEXT ," + // 1: locationDeviceId
                "\"EQUIPMENT_ID\" TEXT ," + // 2: equipmentId
                "\"EQUITMENT_TYPE\" INTEGER NOT NULL ," + // 3: equitmentType
                "\"EQUIPMENT_NAME\" TEXT ," + // 4: equipmentName
                "\"SUB_DEVICE_ID\" TEXT ," + // 5: subDeviceId
                "\"WEIGHT\" TEXT ," + // 6: weight
                "\"USER_ID\" TEXT ," + // 7: userId
                "\"FORMULA_COEFFICIENT\" REAL ," + // 8: formulaCoefficient
                "\"CIRCLE_COEFFICIENT\" REAL ," + // 9: circleCoefficient
                "\"THRESHOLD\" INTEGER NOT NULL ," + // 10: threshold
                "\"COUNT_UNIT\" INTEGER NOT NULL ," + // 11: countUnit
                "\"BOX_MAC\" TEXT ," + // 12: boxMac
                "\"KCAL_FACTOR\" REAL NOT NULL ," + // 13: kcalFactor
                "\"CIRCLE_KCAL_FACTOR\" REAL NOT NULL ," + // 14: circleKcalFactor
                "\"RANGE_LIMIT\" INTEGER NOT NULL ," + // 15: rangeLimit
                "\"EQUIPMENT_CATEGORY\" TEXT ," + // 16: equipmentCategory
                "\"EQUIP_UNIT_TYPE\" TEXT);"); // 17: equipUnitType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true it is a
        // no-op. Either way every stored equipment row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GYM_EQUIPMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GymEquipment entity) {
        // The statement is reused between rows, and null fields below are skipped rather than
        // bound, so clearing first is what makes a skipped parameter NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        // The parameter index is the Property ordinal plus one because SQLite parameters start at
        // 1: recordId (ordinal 0) binds at 1, weight (ordinal 6) at 7, equipUnitType (ordinal 17)
        // at 18.
        Long recordId = entity.getRecordId();
        // A null recordId leaves _id unbound, so an insert lets SQLite pick the rowid, which
        // updateKeyAfterInsert then writes back into the entity.
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String locationDeviceId = entity.getLocationDeviceId();
        if (locationDeviceId != null) {
            stmt.bindString(2, locationDeviceId);
        }
 
        String equipmentId = entity.getEquipmentId();
        if (equipmentId != null) {
            stmt.bindString(3, equipmentId);
        }
        // Primitive int fields have no null case and are always bound, matching the NOT NULL
        // column EQUITMENT_TYPE.
        stmt.bindLong(4, entity.getEquitmentType());
 
        String equipmentName = entity.getEquipmentName();
        if (equipmentName != null) {
            stmt.bindString(5, equipmentName);
        }
 
        String subDeviceId = entity.getSubDeviceId();
        if (subDeviceId != null) {
            stmt.bindString(6, subDeviceId);
        }
 
        // weight goes into a TEXT column, so whatever string the entity holds is stored unchanged,
        // with no numeric conversion.
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(7, weight);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        // The boxed Double is unboxed into bindDouble only after the null check; a null
        // coefficient leaves FORMULA_COEFFICIENT as NULL.
        Double formulaCoefficient = entity.getFormulaCoefficient();
        if (formulaCoefficient != null) {
            stmt.bindDouble(9, formulaCoefficient);
        }
 
        Double circleCoefficient = entity.getCircleCoefficient();
        if (circleCoefficient != null) {
            stmt.bindDouble(10, circleCoefficient);
        }
        // threshold and countUnit are bound unconditionally, as their columns are NOT NULL.
        stmt.bindLong(11, entity.getThreshold());
        stmt.bindLong(12, entity.getCountUnit());
 
        String boxMac = entity.getBoxMac();
        if (boxMac != null) {
            stmt.bindString(13, boxMac);
        }
        // kcalFactor and circleKcalFactor are primitive doubles bound unconditionally, so this
        // method never writes NULL into their columns.
        stmt.bindDouble(14, entity.getKcalFactor());
        stmt.bindDouble(15, entity.getCircleKcalFactor());
        stmt.bindLong(16, entity.getRangeLimit());
 
        String equipmentCategory = entity.getEquipmentCategory();
        if (equipmentCategory != null) {
            stmt.bindString(17, equipmentCategory);
        }
 
        String equipUnitType = entity.getEquipUnitType();
        if (equipUnitType != null) {
            stmt.bindString(18, equipUnitType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GymEquipment entity) {
        // Does the same binding as the DatabaseStatement overload above, but on Android's
        // SQLiteStatement directly. Both must bind the same fields to the same indexes, or rows
        // written through one path would differ from the other.
        stmt.clearBindings();
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String locationDeviceId = entity.getLocationDeviceId();
        if (locationDeviceId != null) {
            stmt.bindString(2, locationDeviceId);
        }
 
        String equipmentId = entity.getEquipmentId();
        if (equipmentId != null) {
            stmt.bindString(3, equipmentId);
        }
        stmt.bindLong(4, entity.getEquitmentType());
 
        String equipmentName = entity.getEquipmentName();
        if (equipmentName != null) {
            stmt.bindString(5, equipmentName);
        }
 
        String subDeviceId = entity.getSubDeviceId();
        if (subDeviceId != null) {
            stmt.bindString(6, subDeviceId);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(7, weight);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        Double formulaCoefficient = entity.getFormulaCoefficient();
        if (formulaCoefficient != null) {
            stmt.bindDouble(9, formulaCoefficient);
        }
 
        Double circleCoefficient = entity.getCircleCoefficient();
        if (circleCoefficient != null) {
            stmt.bindDouble(10, circleCoefficient);
        }
        stmt.bindLong(11, entity.getThreshold());
        stmt.bindLong(12, entity.getCountUnit());
 
        String boxMac = entity.getBoxMac();
        if (boxMac != null) {
            stmt.bindString(13, boxMac);
        }
        stmt.bindDouble(14, entity.getKcalFactor());
        stmt.bindDouble(15, entity.getCircleKcalFactor());
        stmt.bindLong(16, entity.getRangeLimit());
 
        String equipmentCategory = entity.getEquipmentCategory();
        if (equipmentCategory != null) {
            stmt.bindString(17, equipmentCategory);
        }
 
        String equipUnitType = entity.getEquipUnitType();
        if (equipUnitType != null) {
            stmt.bindString(18, equipUnitType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset, the first of this entity's columns; a NULL _id yields
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GymEquipment readEntity(Cursor cursor, int offset) {
        // Builds the entity from the 18 columns starting at offset, in Property order: with offset
        // 0, EQUITMENT_TYPE is read from column 3, and with offset 5 from column 8. Nullable
        // columns go through isNull first so they become null, while the NOT NULL ones feed int
        // and double values directly.
        GymEquipment entity = new GymEquipment(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // locationDeviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // equipmentId
            cursor.getInt(offset + 3), // equitmentType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // equipmentName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subDeviceId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // weight
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // formulaCoefficient
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // circleCoefficient
            cursor.getInt(offset + 10), // threshold
            cursor.getInt(offset + 11), // countUnit
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // boxMac
            cursor.getDouble(offset + 13), // kcalFactor
            cursor.getDouble(offset + 14), // circleKcalFactor
            cursor.getInt(offset + 15), // rangeLimit
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // equipmentCategory
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // equipUnitType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GymEquipment entity, int offset) {
        // Overwrites every field of an entity the caller already holds, using the same offsets as
        // the constructor form. Nullable columns that are NULL set the field to null, so no
        // earlier value survives.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocationDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEquipmentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEquitmentType(cursor.getInt(offset + 3));
        entity.setEquipmentName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubDeviceId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWeight(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFormulaCoefficient(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setCircleCoefficient(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setThreshold(cursor.getInt(offset + 10));
        entity.setCountUnit(cursor.getInt(offset + 11));
        entity.setBoxMac(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setKcalFactor(cursor.getDouble(offset + 13));
        entity.setCircleKcalFactor(cursor.getDouble(offset + 14));
        entity.setRangeLimit(cursor.getInt(offset + 15));
        entity.setEquipmentCategory(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEquipUnitType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    @Override
    protected final Long updateKeyAfterInsert(GymEquipment entity, long rowId) {
        // Stores the rowid SQLite assigned into recordId, which _id aliases, and returns it as the
        // entity's key; from then on hasKey is true for this entity.
        entity.setRecordId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GymEquipment entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GymEquipment entity) {
        // Unlike getKey, this dereferences entity without a check, so it needs a non-null entity.
        // An entity counts as keyed once recordId is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
