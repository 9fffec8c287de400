/*
 * Maps UserSportInfo entities to the five-column USER_SPORT_INFO table for greenDAO. The
 * Properties ordinals are the shared column order: bindValues writes a field to statement index
 * ordinal + 1, and both readEntity methods read it from cursor column offset + ordinal. An id left
 * null is bound as SQL NULL, so SQLite's AUTOINCREMENT picks the key, and updateKeyAfterInsert
 * copies that row id back into the entity.
 */
package talent.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UserSportInfoDao extends AbstractDao<UserSportInfo, Long> {

    public static final String TABLENAME = "USER_SPORT_INFO";

    /**
     * Each Property's ordinal must stay in step with the CREATE TABLE column order and with the
     * indices used in bindValues and readEntity.
     */
    public static class Properties {
        /**
         * The only primary key; "_id" is also the column name Android cursor adapters look for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MobileTelephone = new Property(1, String.class, "mobileTelephone", false, "MOBILE_TELEPHONE");
        public final static Property DeviceMacAddress = new Property(2, String.class, "deviceMacAddress", false, "DEVICE_MAC_ADDRESS");
        /**
         * A primitive int, which is why its column is NOT NULL and it is always bound and read
         * without a null check.
         */
        public final static Property SportDataId = new Property(3, int.class, "sportDataId", false, "SPORT_DATA_ID");
        public final static Property ModifyTime = new Property(4, String.class, "modifyTime", false, "MODIFY_TIME");
    };

    public UserSportInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With the prefix, creating the table on a database that already has it is a no-op instead
        // of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_SPORT_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MOBILE_TELEPHONE' TEXT," + // 1: mobileTelephone
                "'DEVICE_MAC_ADDRESS' TEXT," + // 2: deviceMacAddress
                "'SPORT_DATA_ID' INTEGER NOT NULL ," + // 3: sportDataId
                "'MODIFY_TIME' TEXT);"); // 4: modifyTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_SPORT_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserSportInfo entity) {
        // Bindings on an SQLiteStatement persist until cleared, so without this a null field here
        // would keep a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id stays NULL, and inserting NULL into an INTEGER PRIMARY KEY column makes
        // SQLite assign the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mobileTelephone = entity.getMobileTelephone();
        if (mobileTelephone != null) {
            stmt.bindString(2, mobileTelephone);
        }
        String deviceMacAddress = entity.getDeviceMacAddress();
        if (deviceMacAddress != null) {
            stmt.bindString(3, deviceMacAddress);
        }
        stmt.bindLong(4, entity.getSportDataId());
        String modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindString(5, modifyTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserSportInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches the Properties ordinals 0 to 4.
        UserSportInfo entity = new UserSportInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mobileTelephone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceMacAddress
            cursor.getInt(offset + 3), // sportDataId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // modifyTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserSportInfo entity, int offset) {
        // Fills an existing entity in place, reading the same columns as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMobileTelephone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceMacAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSportDataId(cursor.getInt(offset + 3));
        entity.setModifyTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected Long updateKeyAfterInsert(UserSportInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the row id is the _id value, so the entity now holds
        // its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserSportInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
}
