/*
 * Maps Station objects to the STATION table through greenDAO, using a long ID as the primary key.
 * createTable and dropTable manage the schema, and the two bindValues overloads write the
 * seventeen fields to parameters 1–17. readKey and the two readEntity methods read the fields back
 * from a cursor starting at an offset, and updateKeyAfterInsert and getKey tie the entity's id to
 * the SQLite row id. Properties, the CREATE statement, the bindings and the cursor reads share one
 * column layout, so a change to one must be repeated in all of them.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class StationDao extends AbstractDao<Station, Long> {
    public static final String TABLENAME = "STATION";

    public StationDao(DaoConfig config) {
        super(config);
    }

    public StationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each first argument is the column index. Id's fourth argument, true, marks it as the primary
     * key. Distance is the property StationDBUtil.queryList sorts by.
     */
    public static class Properties {
        public static final Property Id = new Property(0, long.class, "id", true, "ID");
        public static final Property Created = new Property(1, String.class, "created", false, "CREATED");
        public static final Property Updated = new Property(2, String.class, "updated", false, "UPDATED");
        public static final Property Visibly = new Property(3, boolean.class, "visibly", false, "VISIBLY");
        public static final Property Name = new Property(4, String.class, "name", false, "NAME");
        public static final Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public static final Property Serial = new Property(6, String.class, "serial", false, "SERIAL");
        public static final Property Capacity = new Property(7, int.class, "capacity", false, "CAPACITY");
        public static final Property Current_capacity = new Property(8, int.class, "current_capacity", false, "CURRENT_CAPACITY");
        public static final Property Status = new Property(9, int.class, "status", false, "STATUS");
        public static final Property Lng = new Property(10, double.class, "lng", false, "LNG");
        public static final Property Lat = new Property(11, double.class, "lat", false, "LAT");
        public static final Property Distance = new Property(12, double.class, "distance", false, "DISTANCE");
        public static final Property Radius = new Property(13, double.class, "radius", false, "RADIUS");
        public static final Property Stype = new Property(14, int.class, "stype", false, "STYPE");
        public static final Property Lnglats = new Property(15, String.class, "lnglats", false, "LNGLATS");
        public static final Property Bikes_count = new Property(16, int.class, "bikes_count", false, "BIKES_COUNT");
    }

    /**
     * Because ID is declared INTEGER PRIMARY KEY, it is SQLite's row id itself, which is the value
     * updateKeyAfterInsert copies back. Text columns may be NULL; numeric columns are NOT NULL, to
     * match primitive fields that cannot hold null.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STATION\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"CREATED\" TEXT," +
                "\"UPDATED\" TEXT," +
                "\"VISIBLY\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"DESCRIPTION\" TEXT," +
                "\"SERIAL\" TEXT," +
                "\"CAPACITY\" INTEGER NOT NULL ," +
                "\"CURRENT_CAPACITY\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"LNG\" REAL NOT NULL ," +
                "\"LAT\" REAL NOT NULL ," +
                "\"DISTANCE\" REAL NOT NULL ," +
                "\"RADIUS\" REAL NOT NULL ," +
                "\"STYPE\" INTEGER NOT NULL ," +
                "\"LNGLATS\" TEXT," +
                "\"BIKES_COUNT\" INTEGER NOT NULL );");
    }

    /**
     * Passing true makes dropping a missing table a no-op rather than an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Station entity) {
        // Cleared first so that null created, updated, name, description, serial or lnglats values
        // bind as NULL instead of keeping a value from the previous entity bound to the same
        // statement.
        stmt.clearBindings();
        // The id is bound without a null check because the property type is primitive long.
        // Whatever value the entity holds, including 0, is the ID written, and insertOrReplace
        // with an existing ID overwrites that row.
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
        stmt.bindLong(4, entity.getVisibly() ? 1L : 0L);

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String serial = entity.getSerial();
        if (serial != null) {
            stmt.bindString(7, serial);
        }
        stmt.bindLong(8, entity.getCapacity());
        stmt.bindLong(9, entity.getCurrent_capacity());
        stmt.bindLong(10, entity.getStatus());
        // The parameter index is the Property index plus one: Lng has index 10 and binds to
        // parameter 11, and Lat has index 11 and binds to parameter 12.
        stmt.bindDouble(11, entity.getLng());
        stmt.bindDouble(12, entity.getLat());
        stmt.bindDouble(13, entity.getDistance());
        stmt.bindDouble(14, entity.getRadius());
        stmt.bindLong(15, entity.getStype());

        String lnglats = entity.getLnglats();
        if (lnglats != null) {
            stmt.bindString(16, lnglats);
        }
        // bikes_count is the last column, with Property index 16, so it binds to parameter 17.
        stmt.bindLong(17, entity.getBikes_count());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Station entity) {
        // Mirror of the DatabaseStatement overload for an Android SQLiteStatement; both must bind
        // the same fields at the same indices.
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
        stmt.bindLong(4, entity.getVisibly() ? 1L : 0L);

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String serial = entity.getSerial();
        if (serial != null) {
            stmt.bindString(7, serial);
        }
        stmt.bindLong(8, entity.getCapacity());
        stmt.bindLong(9, entity.getCurrent_capacity());
        stmt.bindLong(10, entity.getStatus());
        stmt.bindDouble(11, entity.getLng());
        stmt.bindDouble(12, entity.getLat());
        stmt.bindDouble(13, entity.getDistance());
        stmt.bindDouble(14, entity.getRadius());
        stmt.bindLong(15, entity.getStype());

        String lnglats = entity.getLnglats();
        if (lnglats != null) {
            stmt.bindString(16, lnglats);
        }
        stmt.bindLong(17, entity.getBikes_count());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the offset. It is read as long and is never NULL because
        // ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Station readEntity(Cursor cursor, int offset) {
        // All indices shift by the offset: with offset 0, DISTANCE is column 12 and BIKES_COUNT is
        // column 16; with offset 5, they are columns 17 and 21. Only the six text columns are
        // checked for NULL.
        Station entity = new Station( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // created
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // updated
                cursor.getShort(offset + 3) != 0, // visibly
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // serial
                cursor.getInt(offset + 7), // capacity
                cursor.getInt(offset + 8), // current_capacity
                cursor.getInt(offset + 9), // status
                cursor.getDouble(offset + 10), // lng
                cursor.getDouble(offset + 11), // lat
                cursor.getDouble(offset + 12), // distance
                cursor.getDouble(offset + 13), // radius
                cursor.getInt(offset + 14), // stype
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // lnglats
                cursor.getInt(offset + 16) // bikes_count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Station entity, int offset) {
        // Refills every field of an existing instance from the same layout, id included.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCreated(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdated(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVisibly(cursor.getShort(offset + 3) != 0);
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSerial(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCapacity(cursor.getInt(offset + 7));
        entity.setCurrent_capacity(cursor.getInt(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setLng(cursor.getDouble(offset + 10));
        entity.setLat(cursor.getDouble(offset + 11));
        entity.setDistance(cursor.getDouble(offset + 12));
        entity.setRadius(cursor.getDouble(offset + 13));
        entity.setStype(cursor.getInt(offset + 14));
        entity.setLnglats(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBikes_count(cursor.getInt(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(Station entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Station entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(Station entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
}
