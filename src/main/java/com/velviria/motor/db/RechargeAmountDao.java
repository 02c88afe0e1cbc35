/*
 * Maps RechargeAmount objects to the RECHARGE_AMOUNT SQLite table for greenDAO, keyed by a
 * nullable Long id stored in the _id column. createTable and dropTable manage the schema. The
 * bindValues overloads write an entity into an insert or update statement, and readEntity rebuilds
 * it from a cursor; both use the same five-column order. After an entity without an id is
 * inserted, updateKeyAfterInsert stores the assigned row id back on it, so later update and delete
 * calls can find the row.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RechargeAmountDao extends AbstractDao<RechargeAmount, Long> {

    public static final String TABLENAME = "RECHARGE_AMOUNT";

    /**
     * Properties of entity RechargeAmount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the field's position, Java type, field name, primary-key flag and
         * column name; the position must match the bind and cursor order below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Currency = new Property(1, String.class, "currency", false, "CURRENCY");
        public final static Property Subject = new Property(2, String.class, "subject", false, "SUBJECT");
        public final static Property Gift = new Property(3, double.class, "gift", false, "GIFT");
        public final static Property Amount = new Property(4, double.class, "amount", false, "AMOUNT");
    }


    public RechargeAmountDao(DaoConfig config) {
        super(config);
    }

    public RechargeAmountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns one when it is
        // left NULL; GIFT and AMOUNT are NOT NULL because they come from primitive doubles.
        db.execSQL("CREATE TABLE " + constraint + "\"RECHARGE_AMOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CURRENCY\" TEXT," + // 1: currency
                "\"SUBJECT\" TEXT," + // 2: subject
                "\"GIFT\" REAL NOT NULL ," + // 3: gift
                "\"AMOUNT\" REAL NOT NULL );"); // 4: amount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECHARGE_AMOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RechargeAmount entity) {
        // Clearing first makes any parameter skipped below, such as a null id, currency or
        // subject, go in as SQL NULL rather than a value left over from the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are the Property ordinal plus one: id is ordinal 0 and binds at 1,
            // and amount is ordinal 4 and binds at 5.
            stmt.bindLong(1, id);
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(2, currency);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(3, subject);
        }
        stmt.bindDouble(4, entity.getGift());
        stmt.bindDouble(5, entity.getAmount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RechargeAmount entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the platform
        // SQLiteStatement, so both overloads must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(2, currency);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(3, subject);
        }
        stmt.bindDouble(4, entity.getGift());
        stmt.bindDouble(5, entity.getAmount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, read at offset, and is null when the _id cell is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RechargeAmount readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so the entity's columns can follow other
        // columns in a joined cursor.
        RechargeAmount entity = new RechargeAmount( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // currency
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subject
                cursor.getDouble(offset + 3), // gift
                cursor.getDouble(offset + 4) // amount
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RechargeAmount entity, int offset) {
        // Refills an existing instance instead of creating one, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrency(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubject(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGift(cursor.getDouble(offset + 3));
        entity.setAmount(cursor.getDouble(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RechargeAmount entity, long rowId) {
        // rowId is the value SQLite assigned to _id; writing it back gives the entity a key for
        // later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RechargeAmount entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(RechargeAmount entity) {
        // Unlike getKey, this reads the id without a null check, so a null entity throws.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
