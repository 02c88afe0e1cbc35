/*
 * Maps Account objects to rows of the ACCOUNT table for greenDAO. Properties gives each column's
 * position and name for query builders, and createTable and dropTable manage the schema.
 * bindValues writes the fields into statement parameters 1 to 7, and readEntity reads cursor
 * columns offset+0 to offset+6 back in the same order. The key type is Void: getKey and readKey
 * return null and hasKey returns false, so rows are picked out by column values such as ID.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<Account, Void> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals here must match the column order in createTable and the cursor offsets in
         * readEntity. The false flag marks no property as primary key.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property User_id = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property Visibly = new Property(2, boolean.class, "visibly", false, "VISIBLY");
        public final static Property Created = new Property(3, String.class, "created", false, "CREATED");
        public final static Property Updated = new Property(4, String.class, "updated", false, "UPDATED");
        public final static Property Deposit = new Property(5, double.class, "deposit", false, "DEPOSIT");
        public final static Property Balance = new Property(6, double.class, "balance", false, "BALANCE");
    }


    public AccountDao(DaoConfig config) {
        super(config);
    }
    
    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "ACCOUNT" (...), so
        // running it again on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is UNIQUE but not a primary key. An INSERT OR REPLACE with an ID already stored makes
        // SQLite drop the old row and keep the new one.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" + //
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"VISIBLY\" INTEGER NOT NULL ," + // 2: visibly
                "\"CREATED\" TEXT," + // 3: created
                "\"UPDATED\" TEXT," + // 4: updated
                "\"DEPOSIT\" REAL NOT NULL ," + // 5: deposit
                "\"BALANCE\" REAL NOT NULL );"); // 6: balance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // Clearing first matters when the statement is reused. A null created or updated leaves
        // parameter 4 or 5 unbound, so it is written as NULL instead of keeping the last entity's
        // value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUser_id());
        // Booleans are stored as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(3, entity.getVisibly() ? 1L: 0L);
 
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(4, created);
        }
 
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(5, updated);
        }
        stmt.bindDouble(6, entity.getDeposit());
        stmt.bindDouble(7, entity.getBalance());
    }

    /**
     * Same binding for the Android SQLiteStatement type. Both overloads must change together
     * whenever a column is added or reordered.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getVisibly() ? 1L: 0L);
 
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(4, created);
        }
 
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(5, updated);
        }
        stmt.bindDouble(6, entity.getDeposit());
        stmt.bindDouble(7, entity.getBalance());
    }

    /**
     * Nothing is written back after an insert, because there is no key property to receive the row
     * id.
     */
    @Override
    protected final Void updateKeyAfterInsert(Account entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(Account entity) {
        return null;
    }

    @Override
    public boolean hasKey(Account entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override    
    public Account readEntity(Cursor cursor, int offset) {
        // Reading relative to offset lets the same code work when this row's columns start later
        // in the cursor. Created and updated stay null when the column is SQL NULL.
        Account entity = new Account( //
            cursor.getInt(offset + 0), // id
            cursor.getInt(offset + 1), // user_id
            cursor.getShort(offset + 2) != 0, // visibly
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // created
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updated
            cursor.getDouble(offset + 5), // deposit
            cursor.getDouble(offset + 6) // balance
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Fills an existing instance in place, using the same column order as the constructor path
        // above.
        entity.setId(cursor.getInt(offset + 0));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setVisibly(cursor.getShort(offset + 2) != 0);
        entity.setCreated(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdated(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeposit(cursor.getDouble(offset + 5));
        entity.setBalance(cursor.getDouble(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    
}
