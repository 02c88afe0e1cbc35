/*
 * Maps Search objects to rows of the SEARCH table through greenDAO. createTable and dropTable
 * manage the schema, the two bindValues overloads write an entity's six fields into statement
 * parameters 1–6, and the two readEntity methods rebuild an entity from a cursor starting at a
 * column offset. The entity has no key property, so the key methods return null or false, and rows
 * differ only by the UNIQUE ID column. Properties, the CREATE statement, the bindings and the
 * cursor reads share one column order, so a field added or moved in one place must be changed in
 * all of them.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SearchDao extends AbstractDao<Search, Void> {
    public static final String TABLENAME = "SEARCH";

    public SearchDao(DaoConfig config) {
        super(config);
    }

    public SearchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each Property's first argument is its column index; it equals the bind parameter index minus
     * one and the cursor index minus the offset.
     */
    public static class Properties {
        public static final Property Id = new Property(0, String.class, "id", false, "ID");
        public static final Property Longitude = new Property(1, double.class, "longitude", false, "LONGITUDE");
        public static final Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public static final Property Title = new Property(3, String.class, "title", false, "TITLE");
        public static final Property Snippet = new Property(4, String.class, "snippet", false, "SNIPPET");
        public static final Property IsHistory = new Property(5, boolean.class, "isHistory", false, "ISHISTORY");
    }

    /**
     * Passing true adds IF NOT EXISTS, so a second call on a database that already has SEARCH does
     * nothing instead of failing. ID is UNIQUE but nullable, and SQLite lets several rows hold a
     * NULL ID.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH\" (" +
                "\"ID\" TEXT UNIQUE ," +
                "\"LONGITUDE\" REAL NOT NULL ," +
                "\"LATITUDE\" REAL NOT NULL ," +
                "\"TITLE\" TEXT," +
                "\"SNIPPET\" TEXT," +
                "\"ISHISTORY\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Search entity) {
        // Clearing comes first because a null id, title or snippet is left unbound; without it, a
        // reused statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindDouble(2, entity.getLongitude());
        stmt.bindDouble(3, entity.getLatitude());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String snippet = entity.getSnippet();
        if (snippet != null) {
            stmt.bindString(5, snippet);
        }
        // The boolean is stored as 1 or 0 because ISHISTORY is INTEGER NOT NULL; readEntity turns
        // any nonzero value back into true.
        stmt.bindLong(6, entity.getIsHistory() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Search entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindDouble(2, entity.getLongitude());
        stmt.bindDouble(3, entity.getLatitude());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String snippet = entity.getSnippet();
        if (snippet != null) {
            stmt.bindString(5, snippet);
        }
        stmt.bindLong(6, entity.getIsHistory() ? 1L : 0L);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so every row yields a null key.
        return null;
    }

    @Override
    public Search readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 0, ID is
        // column 0 and ISHISTORY column 5. NULL text columns become null fields, while the REAL
        // and INTEGER columns are NOT NULL and are read without a check.
        Search entity = new Search( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.getDouble(offset + 1), // longitude
                cursor.getDouble(offset + 2), // latitude
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // snippet
                cursor.getShort(offset + 5) != 0 // isHistory
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Search entity, int offset) {
        // Overwrites every field of an existing instance from the same column layout instead of
        // allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLongitude(cursor.getDouble(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSnippet(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsHistory(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Void updateKeyAfterInsert(Search entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(Search entity) {
        return null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(Search entity) {
        return false;
    }
}
