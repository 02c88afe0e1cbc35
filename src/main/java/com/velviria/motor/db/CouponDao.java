/*
 * Maps Coupon objects to rows of the COUPON table without a key. The key type is Void, so readKey,
 * getKey and updateKeyAfterInsert all return null and hasKey reports false. Rows are still unique
 * by the ID column's UNIQUE constraint, so in SQLite an insertOrReplace of a coupon whose ID is
 * already stored replaces the old row. Column order 0 to 13 is repeated in the DDL, the 1-based
 * bind slots, the cursor offsets and the Properties ordinals, and these must change together.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CouponDao extends AbstractDao<Coupon, Void> {

    public static final String TABLENAME = "COUPON";

    public CouponDao(DaoConfig config) {
        super(config);
    }
    
    public CouponDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is UNIQUE NOT NULL but not a primary key, so SQLite keeps its own hidden rowid for
        // each row. visibly and is_redeemed are INTEGER 0 or 1, and the time fields are stored as
        // TEXT with no date handling here.
        db.execSQL("CREATE TABLE " + constraint + "\"COUPON\" (" + //
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 0: id
                "\"CREATED\" TEXT," + // 1: created
                "\"UPDATED\" TEXT," + // 2: updated
                "\"VISIBLY\" INTEGER NOT NULL ," + // 3: visibly
                "\"USER_ID\" INTEGER NOT NULL ," + // 4: user_id
                "\"ORDER_ID\" INTEGER NOT NULL ," + // 5: order_id
                "\"COUPON_ID\" INTEGER NOT NULL ," + // 6: coupon_id
                "\"IS_REDEEMED\" INTEGER NOT NULL ," + // 7: is_redeemed
                "\"REDEEMED_TIME\" TEXT," + // 8: redeemed_time
                "\"BEGIN_TIME\" TEXT," + // 9: begin_time
                "\"EXPIRE_TIME\" TEXT," + // 10: expire_time
                "\"SUBJECT\" TEXT," + // 11: subject
                "\"AMOUNT_OFF\" REAL NOT NULL ," + // 12: amount_off
                "\"AMOUNT_AVAILABLE\" REAL NOT NULL );"); // 13: amount_available
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, a missing COUPON table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUPON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Coupon entity) {
        // Clearing stops a skipped null string from carrying over the previous coupon's value in
        // the reused statement.
        stmt.clearBindings();
        // Slot equals column index plus one, so id at column 0 binds to slot 1 and
        // amount_available at column 13 binds to slot 14.
        stmt.bindLong(1, entity.getId());
 
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(2, created);
        }
 
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(3, updated);
        }
        // visibly is stored as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.bindLong(4, entity.getVisibly() ? 1L: 0L);
        stmt.bindLong(5, entity.getUser_id());
        stmt.bindLong(6, entity.getOrder_id());
        stmt.bindLong(7, entity.getCoupon_id());
        stmt.bindLong(8, entity.getIs_redeemed() ? 1L: 0L);
 
        String redeemed_time = entity.getRedeemed_time();
        if (redeemed_time != null) {
            stmt.bindString(9, redeemed_time);
        }
 
        String begin_time = entity.getBegin_time();
        if (begin_time != null) {
            stmt.bindString(10, begin_time);
        }
 
        String expire_time = entity.getExpire_time();
        if (expire_time != null) {
            stmt.bindString(11, expire_time);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(12, subject);
        }
        // Both amounts go into REAL columns; amount_available is the column that
        // CouponDBUtil.queryRideCoupon compares with le.
        stmt.bindDouble(13, entity.getAmount_off());
        stmt.bindDouble(14, entity.getAmount_available());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Coupon entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; keep
        // the two in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(2, created);
        }
 
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(3, updated);
        }
        stmt.bindLong(4, entity.getVisibly() ? 1L: 0L);
        stmt.bindLong(5, entity.getUser_id());
        stmt.bindLong(6, entity.getOrder_id());
        stmt.bindLong(7, entity.getCoupon_id());
        stmt.bindLong(8, entity.getIs_redeemed() ? 1L: 0L);
 
        String redeemed_time = entity.getRedeemed_time();
        if (redeemed_time != null) {
            stmt.bindString(9, redeemed_time);
        }
 
        String begin_time = entity.getBegin_time();
        if (begin_time != null) {
            stmt.bindString(10, begin_time);
        }
 
        String expire_time = entity.getExpire_time();
        if (expire_time != null) {
            stmt.bindString(11, expire_time);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(12, subject);
        }
        stmt.bindDouble(13, entity.getAmount_off());
        stmt.bindDouble(14, entity.getAmount_available());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so null is returned whatever the cursor holds.
        return null;
    }    

    @Override
    public Coupon readEntity(Cursor cursor, int offset) {
        // Text columns become null when the cursor cell is NULL; the NOT NULL numeric and boolean
        // columns are read directly from offset onward.
        Coupon entity = new Coupon( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // created
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // updated
            cursor.getShort(offset + 3) != 0, // visibly
            cursor.getInt(offset + 4), // user_id
            cursor.getInt(offset + 5), // order_id
            cursor.getInt(offset + 6), // coupon_id
            cursor.getShort(offset + 7) != 0, // is_redeemed
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // redeemed_time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // begin_time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // expire_time
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // subject
            cursor.getDouble(offset + 12), // amount_off
            cursor.getDouble(offset + 13) // amount_available
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Coupon entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor form.
        entity.setId(cursor.getInt(offset + 0));
        entity.setCreated(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdated(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVisibly(cursor.getShort(offset + 3) != 0);
        entity.setUser_id(cursor.getInt(offset + 4));
        entity.setOrder_id(cursor.getInt(offset + 5));
        entity.setCoupon_id(cursor.getInt(offset + 6));
        entity.setIs_redeemed(cursor.getShort(offset + 7) != 0);
        entity.setRedeemed_time(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBegin_time(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExpire_time(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSubject(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAmount_off(cursor.getDouble(offset + 12));
        entity.setAmount_available(cursor.getDouble(offset + 13));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(Coupon entity, long rowId) {

        // rowId is ignored because the entity has no field that holds SQLite's rowid.
        return null;
    }
    
    @Override
    public Void getKey(Coupon entity) {
        return null;
    }

    @Override
    public boolean hasKey(Coupon entity) {
        // Always false, since no coupon carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Query descriptors in column order. Id has its primary-key flag set to false, matching the
     * keyless table, and Amount_available is the property used in CouponDBUtil's le filter.
     */
    public static class Properties {
        
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        
        public final static Property Created = new Property(1, String.class, "created", false, "CREATED");
        
        public final static Property Updated = new Property(2, String.class, "updated", false, "UPDATED");
        
        public final static Property Visibly = new Property(3, boolean.class, "visibly", false, "VISIBLY");
        
        public final static Property User_id = new Property(4, int.class, "user_id", false, "USER_ID");
        
        public final static Property Order_id = new Property(5, int.class, "order_id", false, "ORDER_ID");
        
        public final static Property Coupon_id = new Property(6, int.class, "coupon_id", false, "COUPON_ID");
        
        public final static Property Is_redeemed = new Property(7, boolean.class, "is_redeemed", false, "IS_REDEEMED");
        
        public final static Property Redeemed_time = new Property(8, String.class, "redeemed_time", false, "REDEEMED_TIME");
        
        public final static Property Begin_time = new Property(9, String.class, "begin_time", false, "BEGIN_TIME");
        
        public final static Property Expire_time = new Property(10, String.class, "expire_time", false, "EXPIRE_TIME");
        
        public final static Property Subject = new Property(11, String.class, "subject", false, "SUBJECT");
        
        public final static Property Amount_off = new Property(12, double.class, "amount_off", false, "AMOUNT_OFF");
        
        public final static Property Amount_available = new Property(13, double.class, "amount_available", false, "AMOUNT_AVAILABLE");
    };

}
