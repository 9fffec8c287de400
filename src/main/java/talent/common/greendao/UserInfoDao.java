/*
 * Maps UserInfo objects to rows of the USER_INFO table for greenDAO, with the Long id as the key.
 * Properties lists each field with its column and position, createTable and dropTable manage the
 * table, bindValues writes an entity's fields into a statement, and the readEntity and readKey
 * methods turn a cursor row back into an entity. After an insert the new row id is copied into the
 * entity, so later updates and deletes find the row by that key.
 */
package talent.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Each Property's first argument is its column position, matching the CREATE TABLE order and
     * the cursor columns read below; the boolean marks the primary key, true only for id, whose
     * column is _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MobileTelephone = new Property(1, String.class, "mobileTelephone", false, "MOBILE_TELEPHONE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Age = new Property(5, Integer.class, "age", false, "AGE");
        public final static Property Height = new Property(6, Integer.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(7, Integer.class, "weight", false, "WEIGHT");
        public final static Property StepLongth = new Property(8, Integer.class, "stepLongth", false, "STEP_LONGTH");
        public final static Property SignPicture = new Property(9, String.class, "signPicture", false, "SIGN_PICTURE");
        public final static Property PortraitUrl = new Property(10, String.class, "portraitUrl", false, "PORTRAIT_URL");
        public final static Property ModifyTime = new Property(11, String.class, "modifyTime", false, "MODIFY_TIME");
    };

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of making the
        // statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are quoted; _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted
        // without an id gets one larger than any SQLite has used in this table.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MOBILE_TELEPHONE' TEXT," + // 1: mobileTelephone
                "'NAME' TEXT," + // 2: name
                "'NICKNAME' TEXT," + // 3: nickname
                "'SEX' TEXT," + // 4: sex
                "'AGE' INTEGER," + // 5: age
                "'HEIGHT' INTEGER," + // 6: height
                "'WEIGHT' INTEGER," + // 7: weight
                "'STEP_LONGTH' INTEGER," + // 8: stepLongth
                "'SIGN_PICTURE' TEXT," + // 9: signPicture
                "'PORTRAIT_URL' TEXT," + // 10: portraitUrl
                "'MODIFY_TIME' TEXT);"); // 11: modifyTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Clearing first leaves every parameter NULL, so a field skipped below because it is null
        // is written as NULL and no value from an earlier binding of this statement remains.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Parameter indexes are the column positions plus one, since SQLite binds from 1; with a
        // null id, _id gets NULL and SQLite assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mobileTelephone = entity.getMobileTelephone();
        if (mobileTelephone != null) {
            stmt.bindString(2, mobileTelephone);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(6, age);
        }
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(7, height);
        }
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(8, weight);
        }
        Integer stepLongth = entity.getStepLongth();
        if (stepLongth != null) {
            stmt.bindLong(9, stepLongth);
        }
        String signPicture = entity.getSignPicture();
        if (signPicture != null) {
            stmt.bindString(10, signPicture);
        }
        String portraitUrl = entity.getPortraitUrl();
        if (portraitUrl != null) {
            stmt.bindString(11, portraitUrl);
        }
        String modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindString(12, modifyTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code works when
        // they are not the first columns; column offset+0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Each column is read as null when it is SQL NULL, so an unset number stays null instead
        // of becoming 0; the arguments follow the constructor's order.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mobileTelephone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // age
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // height
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // weight
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // stepLongth
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // signPicture
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // portraitUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // modifyTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Overwrites every field of the given entity, setting to null those whose columns are
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMobileTelephone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAge(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWeight(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setStepLongth(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSignPicture(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPortraitUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setModifyTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // rowId is what SQLite returned for the insert; for example, a UserInfo inserted with a
        // null id into a table whose ids so far went up to 4 gets id 5 here, and later updates use
        // that key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity has no key, so null is returned rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that an existing UserInfo can be given new values, as the readEntity
        // overload that fills a given entity does.
        return true;
    }
}
