/*
 * Maps Recharge objects to the RECHARGE table for greenDAO: createTable and dropTable manage the
 * schema, bindValues writes an entity's four fields into a statement, and readEntity builds or
 * refills an entity from a cursor row. The table has no primary key, so the key type is Void and
 * the key methods return null or false. The column order STATUS, TIME, AMOUNT, SOURCE is shared by
 * the Property ordinals, the bind indexes and the cursor offsets.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RechargeDao extends AbstractDao<Recharge, Void> {
    public static final String TABLENAME = "RECHARGE";

    /**
     * Ordinals follow column order, not declaration order here, so Status at 0 and Amount at 2
     * match cursor offsets +0 and +2.
     */
    public static class Properties {
        public static final Property Amount = new Property(2, double.class, "amount", false, "AMOUNT");
        public static final Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public static final Property Status = new Property(0, String.class, "status", false, "STATUS");
        public static final Property Time = new Property(1, String.class, "time", false, "TIME");
    }

    public RechargeDao(DaoConfig config) {
        super(config);
    }

    public RechargeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // AMOUNT is NOT NULL because the entity holds a primitive double that is always bound; the
        // text columns accept NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"RECHARGE\" (" + "\"STATUS\" TEXT," + "\"TIME\" TEXT," + "\"AMOUNT\" REAL NOT NULL ," + "\"SOURCE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECHARGE\"");
    }

    protected final void bindValues(DatabaseStatement stmt, Recharge entity) {
        // Clearing first leaves a null string field's parameter as NULL instead of keeping a value
        // bound for a previous entity on a reused statement.
        stmt.clearBindings();
        String status = entity.getStatus();
        if (status != null) {
            // Bind indexes are one-based, so ordinal 0 binds at 1 and Amount at 3.
            stmt.bindString(1, status);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
        stmt.bindDouble(3, entity.getAmount());
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw SQLiteStatement.
     */
    protected final void bindValues(SQLiteStatement stmt, Recharge entity) {
        stmt.clearBindings();
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(1, status);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
        stmt.bindDouble(3, entity.getAmount());
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }
    }

    protected final Void updateKeyAfterInsert(Recharge entity, long rowId) {
        return null;
    }

    public Void getKey(Recharge entity) {
        return null;
    }

    public Recharge readEntity(Cursor cursor, int offset) {
        // Columns start at offset, so with offset 5 status comes from column 5 and amount from
        // column 7; amount skips the null check because its column is NOT NULL.
        return new Recharge(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.getDouble(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * Refills an existing entity from the row instead of allocating one, using the same offsets as
     * the overload above.
     */
    public void readEntity(Cursor cursor, Recharge entity, int offset) {
        String time;
        String source = null;
        entity.setStatus(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        if (cursor.isNull(offset + 1)) {
            time = null;
        } else {
            time = cursor.getString(offset + 1);
        }
        entity.setTime(time);
        entity.setAmount(cursor.getDouble(offset + 2));
        if (!cursor.isNull(offset + 3)) {
            source = cursor.getString(offset + 3);
        }
        entity.setSource(source);
    }

    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * Always false, consistent with the other key methods, since Recharge has no key column.
     */
    public boolean hasKey(Recharge entity) {
        return false;
    }

    protected final boolean isEntityUpdateable() {
        return true;
    }
}
