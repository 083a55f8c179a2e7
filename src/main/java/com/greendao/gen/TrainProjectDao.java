/*
 * Maps TrainProject objects to rows of the TRAIN_PROJECT table, keyed by a Long in the _id column.
 * Properties lists fifteen columns by ordinal. The same order is shared by createTable's column
 * list, the 1-based parameter indexes in both bindValues methods (ordinal plus one) and the cursor
 * positions in both readEntity methods (offset plus ordinal). The greenDAO base class calls
 * bindValues to write a row, readEntity to load one and updateKeyAfterInsert to store the row id
 * SQLite assigns, so a column change must be made in all of these places together.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talrovel.bcore.sporting.model.TrainProject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRAIN_PROJECT".
*/
public class TrainProjectDao extends AbstractDao<TrainProject, Long> {

    public static final String TABLENAME = "TRAIN_PROJECT";

    /**
     * Properties of entity TrainProject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
         * id is flagged as key, matching the INTEGER PRIMARY KEY on _id in createTable.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property locationId = new Property(1, String.class, "locationid", false, "LOCATIONID");
        public final static Property equipmentId = new Property(2, String.class, "equipmentId", false, "EQUIPMENT_ID");
        public final static Property equitmentType = new Property(3, String.class, "equitmentType", false, "EQUITMENT_TYPE");
        public final static Property equipmentName = new Property(4, String.class, "equipmentName", false, "EQUIPMENT_NAME");
        public final static Property actionId = new Property(5, String.class, "actionId", false, "ACTION_ID");
        public final static Property projectIcon = new Property(6, String.class, "projectIcon", false, "PROJECT_ICON");
        public final static Property projectName = new Property(7, String.class, "projectName", false, "PROJECT_NAME");
        public final static Property formulaCoefficient = new Property(8, Double.class, "formulaCoefficient", false, "FORMULA_COEFFICIENT");
        public final static Property kcalFormula = new Property(9, String.class, "kcalFormula", false, "KCAL_FORMULA");
        public final static Property circleCoefficient = new Property(10, Double.class, "circleCoefficient", false, "CIRCLE_COEFFICIENT");
        public final static Property countUnit = new Property(11, Integer.class, "countUnit", false, "COUNT_UNIT");
        public final static Property userId = new Property(12, String.class, "userId", false, "USER_ID");
        /**
         * These two use primitive double, unlike the boxed types above, to match their NOT NULL
         * columns: they are always bound and are read without a null check.
         */
        public final static Property speedCoefficient = new Property(13, double.class, "speedCoefficient", false, "SPEED_COEFFICIENT");
        public final static Property mileageCoefficient = new Property(14, double.class, "mileageCoefficient", false, "MILEAGE_COEFFICIENT");
    }


    public TrainProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS "TRAIN_PROJECT" (...), which does nothing when
        // the table exists; false makes the statement fail in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column types follow the Java types: String to TEXT, Double and double to REAL, Long and
        // Integer to INTEGER. Because _id is an INTEGER PRIMARY KEY, SQLite treats it as the row
        // id and gives a new row an id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAIN_PROJECT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LOCATIONID\" TEXT," + // 1: locationId
                "\"EQUIPMENT_ID\" TEXT," + // 2: equipmentId
                "\"EQUITMENT_TYPE\" TEXT," + // 3: equitmentType
                "\"EQUIPMENT_NAME\" TEXT," + // 4: equipmentName
                "\"ACTION_ID\" TEXT," + // 5: actionId
                "\"PROJECT_ICON\" TEXT," + // 6: projectIcon
                "\"PROJECT_NAME\" TEXT," + // 7: projectName
                "\"FORMULA_COEFFICIENT\" REAL," + // 8: formulaCoefficient
                "\"KCAL_FORMULA\" TEXT," + // 9: kcalFormula
                "\"CIRCLE_COEFFICIENT\" REAL," + // 10: circleCoefficient
                "\"COUNT_UNIT\" INTEGER," + // 11: countUnit
                "\"USER_ID\" TEXT," + // 12: userId
                "\"SPEED_COEFFICIENT\" REAL NOT NULL ," + // 13: speedCoefficient
                "\"MILEAGE_COEFFICIENT\" REAL NOT NULL );"); // 14: mileageCoefficient
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // true gives DROP TABLE IF EXISTS "TRAIN_PROJECT", which does not fail when the table is
        // absent; DaoMaster's upgrade path passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAIN_PROJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrainProject entity) {
        // A statement may be reused for several rows, so old values are cleared first. A null
        // field below is then simply skipped, leaving its parameter as NULL.
        stmt.clearBindings();
 
        Long id = entity.getRecordId();
        // With no id bound, SQLite assigns one on insert, and updateKeyAfterInsert copies it back
        // to the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindString(2, locationId);
        }
 
        String equipmentId = entity.getEquipmentId();
        if (equipmentId != null) {
            stmt.bindString(3, equipmentId);
        }
 
        String equitmentType = entity.getEquipmentType();
        if (equitmentType != null) {
            stmt.bindString(4, equitmentType);
        }
 
        String equipmentName = entity.getEquipmentName();
        if (equipmentName != null) {
            stmt.bindString(5, equipmentName);
        }
 
        String actionId = entity.getActionId();
        if (actionId != null) {
            stmt.bindString(6, actionId);
        }
 
        String projectIcon = entity.getProjectIcon();
        if (projectIcon != null) {
            stmt.bindString(7, projectIcon);
        }
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(8, projectName);
        }
 
        Double formulaCoefficient = entity.getFormulaCoefficient();
        if (formulaCoefficient != null) {
            stmt.bindDouble(9, formulaCoefficient);
        }
 
        String kcalFormula = entity.getKcalFormula();
        if (kcalFormula != null) {
            stmt.bindString(10, kcalFormula);
        }
 
        Double circleCoefficient = entity.getCircleCoefficient();
        if (circleCoefficient != null) {
            stmt.bindDouble(11, circleCoefficient);
        }
 
        Integer countUnit = entity.getCountUnit();
        if (countUnit != null) {
            // The Integer is unboxed and widened to long for bindLong; readEntity reads it back
            // with getInt at offset plus 11.
            stmt.bindLong(12, countUnit);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
        // Parameter 14 is SPEED_COEFFICIENT and 15 is MILEAGE_COEFFICIENT. They take getKcalFactor
        // and getCircleKcalFactor, and readEntity writes the same columns back through
        // setKcalFactor and setCircleKcalFactor. Both are bound unconditionally, so these NOT NULL
        // columns always receive a value.
        stmt.bindDouble(14, entity.getKcalFactor());
        stmt.bindDouble(15, entity.getCircleKcalFactor());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrainProject entity) {
        // Same bindings as the DatabaseStatement overload, on Android's SQLiteStatement. The two
        // bodies must stay identical, or rows written through one statement type would differ from
        // rows written through the other.
        stmt.clearBindings();
 
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindString(2, locationId);
        }
 
        String equipmentId = entity.getEquipmentId();
        if (equipmentId != null) {
            stmt.bindString(3, equipmentId);
        }
 
        String equitmentType = entity.getEquipmentType();
        if (equitmentType != null) {
            stmt.bindString(4, equitmentType);
        }
 
        String equipmentName = entity.getEquipmentName();
        if (equipmentName != null) {
            stmt.bindString(5, equipmentName);
        }
 
        String actionId = entity.getActionId();
        if (actionId != null) {
            stmt.bindString(6, actionId);
        }
 
        String projectIcon = entity.getProjectIcon();
        if (projectIcon != null) {
            stmt.bindString(7, projectIcon);
        }
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(8, projectName);
        }
 
        Double formulaCoefficient = entity.getFormulaCoefficient();
        if (formulaCoefficient != null) {
            stmt.bindDouble(9, formulaCoefficient);
        }
 
        String kcalFormula = entity.getKcalFormula();
        if (kcalFormula != null) {
            stmt.bindString(10, kcalFormula);
        }
 
        Double circleCoefficient = entity.getCircleCoefficient();
        if (circleCoefficient != null) {
            stmt.bindDouble(11, circleCoefficient);
        }
 
        Integer countUnit = entity.getCountUnit();
        if (countUnit != null) {
            stmt.bindLong(12, countUnit);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
        // The same unconditional binding of the two NOT NULL columns as in the other overload.
        stmt.bindDouble(14, entity.getKcalFactor());
        stmt.bindDouble(15, entity.getCircleKcalFactor());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so offset plus 0 is _id;
        // a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TrainProject readEntity(Cursor cursor, int offset) {
        // Reads columns in ordinal order from offset. With offset 0, id comes from column 0 and
        // mileageCoefficient from column 14; with offset 3, when other columns come first in the
        // row, they come from columns 3 and 17. Nullable columns are checked with isNull so they
        // return null rather than whatever getLong or getDouble gives for NULL. The last two are
        // read directly because the table declares them NOT NULL.
        TrainProject entity = new TrainProject(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // locationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // equipmentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // equitmentType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // equipmentName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // actionId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // projectIcon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // projectName
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // formulaCoefficient
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // kcalFormula
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // circleCoefficient
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // countUnit
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userId
            cursor.getDouble(offset + 13), // speedCoefficient
            cursor.getDouble(offset + 14) // mileageCoefficient
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrainProject entity, int offset) {
        // Refreshes an existing object from the row at the same offsets as the constructor-based
        // readEntity; every field is overwritten, including the record id.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEquipmentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEquipmentType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEquipmentName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActionId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProjectIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProjectName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFormulaCoefficient(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setKcalFormula(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCircleCoefficient(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setCountUnit(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setKcalFactor(cursor.getDouble(offset + 13));
        entity.setCircleKcalFactor(cursor.getDouble(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TrainProject entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it on the entity lets later updates and
        // deletes find that row. Example: inserting with a null id into an empty table gives row
        // id 1, which becomes the record id.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TrainProject entity) {
        // Accepts a null entity and returns null, while hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TrainProject entity) {
        // True once a record id is present, whether the caller set it or updateKeyAfterInsert
        // copied it back.
        return entity.getRecordId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true marks TrainProject objects as changeable after creation, which the setter-based
        // readEntity and updateKeyAfterInsert depend on.
        return true;
    }
    
}
