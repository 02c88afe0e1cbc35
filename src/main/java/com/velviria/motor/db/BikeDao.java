/*
 * Maps Bike objects to rows of the BIKE table through greenDAO's AbstractDao, keyed by the long ID
 * column. createTable and dropTable run the DDL, bindValues fills an insert or update statement
 * from an entity, and the two readEntity methods rebuild an entity from a cursor row. Both
 * directions depend on one fixed column order, 0 to 16. The CREATE statement, the bind slots
 * (column index plus one), the cursor offsets and the Properties ordinals all repeat that order,
 * so adding or moving a column means changing all four together.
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
 * The key type is Long, and the id property is a primitive long, so every Bike carries a key value
 * that bindValues always binds.
 */
public class BikeDao extends AbstractDao<Bike, Long> {

    /**
     * Must match the quoted table name used in the CREATE and DROP strings below.
     */
    public static final String TABLENAME = "BIKE";

    public BikeDao(DaoConfig config) {
        super(config);
    }
    
    public BikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ID is INTEGER PRIMARY KEY, which SQLite treats as the row id, so the row id passed to
     * updateKeyAfterInsert is the ID itself. Text columns are nullable. Numeric and boolean
     * columns are NOT NULL, and booleans are stored as INTEGER. With ifNotExists false, running
     * this against an existing BIKE table makes SQLite raise an error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BIKE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"RIDE_ID\" INTEGER NOT NULL ," + // 1: ride_id
                "\"BTYPE\" INTEGER NOT NULL ," + // 2: btype
                "\"NAME\" TEXT," + // 3: name
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"SERIAL\" TEXT," + // 5: serial
                "\"QRCODE\" TEXT," + // 6: qrcode
                "\"LNG\" REAL NOT NULL ," + // 7: lng
                "\"LAT\" REAL NOT NULL ," + // 8: lat
                "\"DISTANCE\" REAL NOT NULL ," + // 9: distance
                "\"BATTERY_LEVEL\" INTEGER NOT NULL ," + // 10: battery_level
                "\"MILEAGE_LEFT\" REAL NOT NULL ," + // 11: mileage_left
                "\"IS_LOCK\" INTEGER NOT NULL ," + // 12: is_lock
                "\"IS_SIDE_LOCK\" INTEGER NOT NULL ," + // 13: is_side_lock
                "\"STATION_ID\" INTEGER NOT NULL ," + // 14: station_id
                "\"BLUETOOTH\" TEXT," + // 15: bluetooth
                "\"CMD\" TEXT);"); // 16: cmd
    }

    /**
     * Without ifExists, dropping a table that is not there makes SQLite raise an error; when it
     * succeeds, all bike rows are gone.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Bike entity) {
        // The statement is reused between entities and null strings are skipped rather than bound,
        // so only this clear makes a skipped slot NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        // Bind slots are 1-based, one more than the DDL column index: id at column 0 goes to slot
        // 1, and cmd at column 16 goes to slot 17.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getRide_id());
        stmt.bindLong(3, entity.getBtype());
 
        String name = entity.getName();
        // A null name is left unbound, so the NAME column receives NULL; the other text fields
        // follow the same rule.
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String serial = entity.getSerial();
        if (serial != null) {
            stmt.bindString(6, serial);
        }
 
        String qrcode = entity.getQrcode();
        if (qrcode != null) {
            stmt.bindString(7, qrcode);
        }
        // Coordinates, distance and mileage go into REAL columns as doubles and come back
        // unchanged through getDouble in readEntity.
        stmt.bindDouble(8, entity.getLng());
        stmt.bindDouble(9, entity.getLat());
        stmt.bindDouble(10, entity.getDistance());
        stmt.bindLong(11, entity.getBattery_level());
        stmt.bindDouble(12, entity.getMileage_left());
        // Booleans are written as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(13, entity.getIs_lock() ? 1L: 0L);
        stmt.bindLong(14, entity.getIs_side_lock() ? 1L: 0L);
        stmt.bindLong(15, entity.getStation_id());
 
        String bluetooth = entity.getBluetooth();
        if (bluetooth != null) {
            stmt.bindString(16, bluetooth);
        }
 
        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(17, cmd);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Bike entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement, so
        // any change to one must be copied to the other.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getRide_id());
        stmt.bindLong(3, entity.getBtype());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String serial = entity.getSerial();
        if (serial != null) {
            stmt.bindString(6, serial);
        }
 
        String qrcode = entity.getQrcode();
        if (qrcode != null) {
            stmt.bindString(7, qrcode);
        }
        stmt.bindDouble(8, entity.getLng());
        stmt.bindDouble(9, entity.getLat());
        stmt.bindDouble(10, entity.getDistance());
        stmt.bindLong(11, entity.getBattery_level());
        stmt.bindDouble(12, entity.getMileage_left());
        stmt.bindLong(13, entity.getIs_lock() ? 1L: 0L);
        stmt.bindLong(14, entity.getIs_side_lock() ? 1L: 0L);
        stmt.bindLong(15, entity.getStation_id());
 
        String bluetooth = entity.getBluetooth();
        if (bluetooth != null) {
            stmt.bindString(16, bluetooth);
        }
 
        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(17, cmd);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 0 the key
        // is column 0, and with offset 5 it is column 5.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Bike readEntity(Cursor cursor, int offset) {
        // Nullable text columns are checked with isNull so that SQL NULL becomes a Java null; NOT
        // NULL columns are read directly, in DDL order from offset.
        Bike entity = new Bike( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // ride_id
            cursor.getInt(offset + 2), // btype
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serial
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // qrcode
            cursor.getDouble(offset + 7), // lng
            cursor.getDouble(offset + 8), // lat
            cursor.getDouble(offset + 9), // distance
            cursor.getInt(offset + 10), // battery_level
            cursor.getDouble(offset + 11), // mileage_left
            cursor.getShort(offset + 12) != 0, // is_lock
            cursor.getShort(offset + 13) != 0, // is_side_lock
            cursor.getInt(offset + 14), // station_id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // bluetooth
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // cmd
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Bike entity, int offset) {
        // Overwrites every field of an existing instance from the row instead of allocating a new
        // one, using the same offsets as the constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setRide_id(cursor.getInt(offset + 1));
        entity.setBtype(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSerial(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQrcode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLng(cursor.getDouble(offset + 7));
        entity.setLat(cursor.getDouble(offset + 8));
        entity.setDistance(cursor.getDouble(offset + 9));
        entity.setBattery_level(cursor.getInt(offset + 10));
        entity.setMileage_left(cursor.getDouble(offset + 11));
        // A stored 1 reads back as true and a stored 0 as false.
        entity.setIs_lock(cursor.getShort(offset + 12) != 0);
        entity.setIs_side_lock(cursor.getShort(offset + 13) != 0);
        entity.setStation_id(cursor.getInt(offset + 14));
        entity.setBluetooth(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCmd(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Bike entity, long rowId) {
        // Because the bound id becomes the SQLite row id, an entity inserted with id 42 gets rowId
        // 42, and this call leaves it at 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Bike entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Bike entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Property descriptors used to build queries. Each ordinal equals the column's DDL index and
     * cursor offset, the boolean flag marks Id as the only primary key, and the last argument is
     * the SQL column name.
     */
    public static class Properties {
        
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        
        public final static Property Ride_id = new Property(1, int.class, "ride_id", false, "RIDE_ID");
        
        public final static Property Btype = new Property(2, int.class, "btype", false, "BTYPE");
        
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        
        public final static Property Serial = new Property(5, String.class, "serial", false, "SERIAL");
        
        public final static Property Qrcode = new Property(6, String.class, "qrcode", false, "QRCODE");
        
        public final static Property Lng = new Property(7, double.class, "lng", false, "LNG");
        
        public final static Property Lat = new Property(8, double.class, "lat", false, "LAT");
        
        public final static Property Distance = new Property(9, double.class, "distance", false, "DISTANCE");
        
        public final static Property Battery_level = new Property(10, int.class, "battery_level", false, "BATTERY_LEVEL");
        
        public final static Property Mileage_left = new Property(11, double.class, "mileage_left", false, "MILEAGE_LEFT");
        
        public final static Property Is_lock = new Property(12, boolean.class, "is_lock", false, "IS_LOCK");
        
        public final static Property Is_side_lock = new Property(13, boolean.class, "is_side_lock", false, "IS_SIDE_LOCK");
        
        public final static Property Station_id = new Property(14, int.class, "station_id", false, "STATION_ID");
        
        public final static Property Bluetooth = new Property(15, String.class, "bluetooth", false, "BLUETOOTH");
        
        public final static Property Cmd = new Property(16, String.class, "cmd", false, "CMD");
    };

}
