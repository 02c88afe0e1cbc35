/*
 * Maps Transaction objects to the TRANSACTION table through greenDAO. It creates and drops the
 * table, binds the five fields to statement parameters 1–5 and reads them back from a cursor at an
 * offset. The entity has no key property, so the key methods return null or false, and the UNIQUE
 * ORDER_NO column is what callers match rows on. Properties, the CREATE statement, the bindings
 * and the cursor reads share one column order.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TransactionDao extends AbstractDao<Transaction, Void> {
    public static final String TABLENAME = "TRANSACTION";

    public TransactionDao(DaoConfig config) {
        super(config);
    }

    public TransactionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each first argument is the column index. Order_no is the property TransactionDBUtil filters
     * and deletes by.
     */
    public static class Properties {
        public static final Property Order_no = new Property(0, String.class, "order_no", false, "ORDER_NO");
        public static final Property Amount = new Property(1, double.class, "amount", false, "AMOUNT");
        public static final Property Status = new Property(2, String.class, "status", false, "STATUS");
        public static final Property Channel = new Property(3, String.class, "channel", false, "CHANNEL");
        public static final Property Time = new Property(4, String.class, "time", false, "TIME");
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TRANSACTION is an SQL keyword, so the table name is double-quoted in every statement;
        // left unquoted, the SQL would not parse. ORDER_NO is UNIQUE but nullable, so several rows
        // may have a NULL order number.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSACTION\" (" +
                "\"ORDER_NO\" TEXT UNIQUE ," +
                "\"AMOUNT\" REAL NOT NULL ," +
                "\"STATUS\" TEXT," +
                "\"CHANNEL\" TEXT," +
                "\"TIME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // The table name is quoted here too, for the same keyword reason as in createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSACTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Transaction entity) {
        // Cleared first so that a null order_no, status, channel or time binds as NULL rather than
        // keeping the previous entity's value.
        stmt.clearBindings();

        String order_no = entity.getOrder_no();
        if (order_no != null) {
            stmt.bindString(1, order_no);
        }
        // amount is a primitive double stored in a REAL NOT NULL column, so it is bound without a
        // null check.
        stmt.bindDouble(2, entity.getAmount());

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(4, channel);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Transaction entity) {
        stmt.clearBindings();

        String order_no = entity.getOrder_no();
        if (order_no != null) {
            stmt.bindString(1, order_no);
        }
        stmt.bindDouble(2, entity.getAmount());

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(4, channel);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so every row yields a null key.
        return null;
    }

    @Override
    public Transaction readEntity(Cursor cursor, int offset) {
        // With offset 0, ORDER_NO is column 0 and TIME is column 4; each text column is checked
        // for NULL, and AMOUNT is NOT NULL.
        Transaction entity = new Transaction( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // order_no
                cursor.getDouble(offset + 1), // amount
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // channel
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Transaction entity, int offset) {
        // Refills every field of an existing instance from the same column layout.
        entity.setOrder_no(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAmount(cursor.getDouble(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChannel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Void updateKeyAfterInsert(Transaction entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(Transaction entity) {
        return null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(Transaction entity) {
        return false;
    }
}
