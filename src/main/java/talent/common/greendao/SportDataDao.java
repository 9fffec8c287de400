/*
 * A greenDAO DAO that maps SportData objects to the SPORT_DATA table. The table has an
 * autoincrement _id key and nine NOT NULL text columns, and TIME is unique. Properties,
 * createTable, bindValues and both readEntity methods share one column order, with bind positions
 * one higher because they are 1-based. Adding or reordering a column means changing all of them
 * together. The base class calls bindValues to write, readKey and readEntity to load, and
 * updateKeyAfterInsert to store the new row id. updateSportData is a separate path that writes
 * through ContentValues.
 */
package talent.common.greendao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SportDataDao extends AbstractDao<SportData, Long> {
    
    public static final String TABLENAME = "SPORT_DATA";

    public static class Properties {
        /**
         * Index 0 and the true flag mark the primary key, which is stored in the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TIME is UNIQUE in createTable, so inserting a second row with the same time string
         * fails.
         */
        public final static Property Time = new Property(1, String.class, "time", false, "TIME");
        public final static Property Steps = new Property(2, String.class, "steps", false, "STEPS");
        public final static Property Distance = new Property(3, String.class, "distance", false, "DISTANCE");
        public final static Property Calorie = new Property(4, String.class, "calorie", false, "CALORIE");
        public final static Property Sporttime = new Property(5, String.class, "sporttime", false, "SPORTTIME");
        public final static Property Deeptime = new Property(6, String.class, "deeptime", false, "DEEPTIME");
        public final static Property Lighttime = new Property(7, String.class, "lighttime", false, "LIGHTTIME");
        public final static Property Resettime = new Property(8, String.class, "resettime", false, "RESETTIME");
        public final static Property Steptag = new Property(9, String.class, "steptag", false, "STEPTAG");
    };

    public SportDataDao(DaoConfig config) {
        super(config);
    }
    
    public SportDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SPORT_DATA' (" + //$NON-NLS-1$
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TIME' TEXT NOT NULL UNIQUE ," + // 1: time
                "'STEPS' TEXT NOT NULL ," + // 2: steps
                "'DISTANCE' TEXT NOT NULL ," + // 3: distance
                "'CALORIE' TEXT NOT NULL ," + // 4: calorie
                "'SPORTTIME' TEXT NOT NULL ," + // 5: sporttime
                "'DEEPTIME' TEXT NOT NULL ," + // 6: deeptime
                "'LIGHTTIME' TEXT NOT NULL ," + // 7: lighttime
                "'RESETTIME' TEXT NOT NULL ," + // 8: resettime
                "'STEPTAG' TEXT NOT NULL );"); // 9: steptag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT_DATA'";
        db.execSQL(sql);
    }
    
    /**
     * Sets every non-key column of the row whose _id equals entity.getId(), using the given
     * database handle rather than the DAO's own statements. A null id becomes the string "null",
     * which matches no row, so nothing changes.
     */
    public void updateSportData(SQLiteDatabase db, SportData entity) {
        String whereClause = "_id=?";
        String[] whereArgs = {String.valueOf(entity.getId())};
        
        ContentValues cv = new ContentValues();
        cv.put("TIME", entity.getTime());
        cv.put("STEPS", entity.getSteps());
        cv.put("DISTANCE", entity.getDistance());
        cv.put("CALORIE", entity.getCalorie());
        cv.put("SPORTTIME", entity.getSporttime());
        cv.put("DEEPTIME", entity.getDeeptime());
        cv.put("LIGHTTIME", entity.getLighttime());
        cv.put("RESETTIME", entity.getResettime());
        cv.put("STEPTAG", entity.getSteptag());

        // The number of rows changed is not returned, and it is 0 when no _id matches.
        db.update(TABLENAME, cv, whereClause, whereArgs);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SportData entity) {
        // Clearing matters because a null id must leave position 1 unbound, so SQLite assigns the
        // key. Otherwise an id bound for an earlier entity would carry over.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString throws on null, so every text field must be set before insert or
        // update.
        stmt.bindString(2, entity.getTime());
        stmt.bindString(3, entity.getSteps());
        stmt.bindString(4, entity.getDistance());
        stmt.bindString(5, entity.getCalorie());
        stmt.bindString(6, entity.getSporttime());
        stmt.bindString(7, entity.getDeeptime());
        stmt.bindString(8, entity.getLighttime());
        stmt.bindString(9, entity.getResettime());
        stmt.bindString(10, entity.getSteptag());
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and _id is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);    
    }
    
    @Override
    public SportData readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order. For example, offset 0 reads the id from column 0
        // and steptag from column 9.
        SportData entity = new SportData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // time
            cursor.getString(offset + 2), // steps
            cursor.getString(offset + 3), // distance
            cursor.getString(offset + 4), // calorie
            cursor.getString(offset + 5), // sporttime
            cursor.getString(offset + 6), // deeptime
            cursor.getString(offset + 7), // lighttime
            cursor.getString(offset + 8), // resettime
            cursor.getString(offset + 9) // steptag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SportData entity, int offset) {
        // This variant overwrites all ten fields of an existing instance instead of creating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getString(offset + 1));
        entity.setSteps(cursor.getString(offset + 2));
        entity.setDistance(cursor.getString(offset + 3));
        entity.setCalorie(cursor.getString(offset + 4));
        entity.setSporttime(cursor.getString(offset + 5));
        entity.setDeeptime(cursor.getString(offset + 6));
        entity.setLighttime(cursor.getString(offset + 7));
        entity.setResettime(cursor.getString(offset + 8));
        entity.setSteptag(cursor.getString(offset + 9));
     }
    
    @Override
    protected Long updateKeyAfterInsert(SportData entity, long rowId) {
        // The id SQLite assigned is copied back, so the first insert into an empty table sets id
        // to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SportData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class's update methods to run for this entity type.
        return true;
    }
}
