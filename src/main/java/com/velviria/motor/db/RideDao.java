/*
 * Maps Ride objects to the 22-column RIDE SQLite table for greenDAO, storing int, double, boolean
 * and String fields. The table has no primary key, so the key type is Void: readKey, getKey and
 * updateKeyAfterInsert return null and hasKey returns false. The ID column is only NOT NULL
 * UNIQUE. bindValues writes a Ride into statement parameters 1 to 22, and readEntity reads it back
 * from cursor offsets 0 to 21; both follow the order set by Properties, which also supplies
 * columns for query builders.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RideDao extends AbstractDao<Ride, Void> {

    public static final String TABLENAME = "RIDE";

    /**
     * Properties of entity Ride.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * No Property is flagged as primary key, so Id is an ordinary int column, and RideDBUtil
         * deletes through a where-clause on it.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property User_id = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property Bike_id = new Property(2, int.class, "bike_id", false, "BIKE_ID");
        public final static Property Created = new Property(3, String.class, "created", false, "CREATED");
        public final static Property Updated = new Property(4, String.class, "updated", false, "UPDATED");
        /**
         * A Java boolean kept in an INTEGER column as 1 or 0.
         */
        public final static Property Visibly = new Property(5, boolean.class, "visibly", false, "VISIBLY");
        public final static Property Lng_from = new Property(6, double.class, "lng_from", false, "LNG_FROM");
        public final static Property Lat_from = new Property(7, double.class, "lat_from", false, "LAT_FROM");
        public final static Property Time_from = new Property(8, String.class, "time_from", false, "TIME_FROM");
        public final static Property Lng_to = new Property(9, double.class, "lng_to", false, "LNG_TO");
        public final static Property Lat_to = new Property(10, double.class, "lat_to", false, "LAT_TO");
        public final static Property Time_to = new Property(11, String.class, "time_to", false, "TIME_TO");
        public final static Property Distance = new Property(12, double.class, "distance", false, "DISTANCE");
        public final static Property Lnglat_cnt = new Property(13, int.class, "lnglat_cnt", false, "LNGLAT_CNT");
        /**
         * The whole value is held in one TEXT column as a single string.
         */
        public final static Property Track_points = new Property(14, String.class, "track_points", false, "TRACK_POINTS");
        public final static Property Fee = new Property(15, double.class, "fee", false, "FEE");
        public final static Property Gift_fee = new Property(16, double.class, "gift_fee", false, "GIFT_FEE");
        public final static Property Real_fee = new Property(17, double.class, "real_fee", false, "REAL_FEE");
        public final static Property Discount_fee = new Property(18, double.class, "discount_fee", false, "DISCOUNT_FEE");
        public final static Property Status = new Property(19, int.class, "status", false, "STATUS");
        public final static Property Points = new Property(20, int.class, "points", false, "POINTS");
        public final static Property Credits = new Property(21, int.class, "credits", false, "CREDITS");
    }


    public RideDao(DaoConfig config) {
        super(config);
    }

    public RideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because ID is UNIQUE, INSERT OR REPLACE with an existing ID deletes the old row and
        // inserts the new one. Every column mapped from a Java primitive is NOT NULL, while the
        // five String columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RIDE\" (" + //
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"BIKE_ID\" INTEGER NOT NULL ," + // 2: bike_id
                "\"CREATED\" TEXT," + // 3: created
                "\"UPDATED\" TEXT," + // 4: updated
                "\"VISIBLY\" INTEGER NOT NULL ," + // 5: visibly
                "\"LNG_FROM\" REAL NOT NULL ," + // 6: lng_from
                "\"LAT_FROM\" REAL NOT NULL ," + // 7: lat_from
                "\"TIME_FROM\" TEXT," + // 8: time_from
                "\"LNG_TO\" REAL NOT NULL ," + // 9: lng_to
                "\"LAT_TO\" REAL NOT NULL ," + // 10: lat_to
                "\"TIME_TO\" TEXT," + // 11: time_to
                "\"DISTANCE\" REAL NOT NULL ," + // 12: distance
                "\"LNGLAT_CNT\" INTEGER NOT NULL ," + // 13: lnglat_cnt
                "\"TRACK_POINTS\" TEXT," + // 14: track_points
                "\"FEE\" REAL NOT NULL ," + // 15: fee
                "\"GIFT_FEE\" REAL NOT NULL ," + // 16: gift_fee
                "\"REAL_FEE\" REAL NOT NULL ," + // 17: real_fee
                "\"DISCOUNT_FEE\" REAL NOT NULL ," + // 18: discount_fee
                "\"STATUS\" INTEGER NOT NULL ," + // 19: status
                "\"POINTS\" INTEGER NOT NULL ," + // 20: points
                "\"CREDITS\" INTEGER NOT NULL );"); // 21: credits
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table and all its rows; ifExists avoids an error when the table is already
        // gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RIDE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ride entity) {
        // Clearing first makes skipped null String parameters bind as SQL NULL instead of keeping
        // the previous row's text.
        stmt.clearBindings();

        // Primitive int fields always bind, through bindLong; each bind position is the Property
        // ordinal plus one.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getBike_id());

        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(4, created);
        }

        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(5, updated);
        }
        // The boolean is written as 1 or 0, and readEntity turns any non-zero value back into
        // true.
        stmt.bindLong(6, entity.getVisibly() ? 1L: 0L);
        stmt.bindDouble(7, entity.getLng_from());
        stmt.bindDouble(8, entity.getLat_from());

        String time_from = entity.getTime_from();
        if (time_from != null) {
            // Worked position: time_from is ordinal 8, so it binds at 9 and is read at offset + 8.
            stmt.bindString(9, time_from);
        }
        stmt.bindDouble(10, entity.getLng_to());
        stmt.bindDouble(11, entity.getLat_to());

        String time_to = entity.getTime_to();
        if (time_to != null) {
            stmt.bindString(12, time_to);
        }
        stmt.bindDouble(13, entity.getDistance());
        stmt.bindLong(14, entity.getLnglat_cnt());

        String track_points = entity.getTrack_points();
        if (track_points != null) {
            // track_points is ordinal 14 and binds at 15; a null value leaves the column NULL.
            stmt.bindString(15, track_points);
        }
        stmt.bindDouble(16, entity.getFee());
        stmt.bindDouble(17, entity.getGift_fee());
        stmt.bindDouble(18, entity.getReal_fee());
        stmt.bindDouble(19, entity.getDiscount_fee());
        stmt.bindLong(20, entity.getStatus());
        stmt.bindLong(21, entity.getPoints());
        // credits is the last column, ordinal 21, bound at 22. A new column has to be added here,
        // in the SQLiteStatement overload, in both readEntity methods and in createTable, at
        // matching positions.
        stmt.bindLong(22, entity.getCredits());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Ride entity) {
        // Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement, so
        // both overloads must stay in step.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getBike_id());

        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(4, created);
        }

        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(5, updated);
        }
        stmt.bindLong(6, entity.getVisibly() ? 1L: 0L);
        stmt.bindDouble(7, entity.getLng_from());
        stmt.bindDouble(8, entity.getLat_from());

        String time_from = entity.getTime_from();
        if (time_from != null) {
            stmt.bindString(9, time_from);
        }
        stmt.bindDouble(10, entity.getLng_to());
        stmt.bindDouble(11, entity.getLat_to());

        String time_to = entity.getTime_to();
        if (time_to != null) {
            stmt.bindString(12, time_to);
        }
        stmt.bindDouble(13, entity.getDistance());
        stmt.bindLong(14, entity.getLnglat_cnt());

        String track_points = entity.getTrack_points();
        if (track_points != null) {
            stmt.bindString(15, track_points);
        }
        stmt.bindDouble(16, entity.getFee());
        stmt.bindDouble(17, entity.getGift_fee());
        stmt.bindDouble(18, entity.getReal_fee());
        stmt.bindDouble(19, entity.getDiscount_fee());
        stmt.bindLong(20, entity.getStatus());
        stmt.bindLong(21, entity.getPoints());
        stmt.bindLong(22, entity.getCredits());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read from the cursor.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Ride readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal, so the entity can be loaded from a cursor
        // where its columns start later. NULL text becomes null, and primitive columns are read
        // directly.
        Ride entity = new Ride( //
                cursor.getInt(offset + 0), // id
                cursor.getInt(offset + 1), // user_id
                cursor.getInt(offset + 2), // bike_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // created
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updated
                cursor.getShort(offset + 5) != 0, // visibly
                cursor.getDouble(offset + 6), // lng_from
                cursor.getDouble(offset + 7), // lat_from
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // time_from
                cursor.getDouble(offset + 9), // lng_to
                cursor.getDouble(offset + 10), // lat_to
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // time_to
                cursor.getDouble(offset + 12), // distance
                cursor.getInt(offset + 13), // lnglat_cnt
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // track_points
                cursor.getDouble(offset + 15), // fee
                cursor.getDouble(offset + 16), // gift_fee
                cursor.getDouble(offset + 17), // real_fee
                cursor.getDouble(offset + 18), // discount_fee
                cursor.getInt(offset + 19), // status
                cursor.getInt(offset + 20), // points
                cursor.getInt(offset + 21) // credits
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Ride entity, int offset) {
        // Refills an existing Ride in the same order as the constructor call above, so the two
        // must change together.
        entity.setId(cursor.getInt(offset + 0));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setBike_id(cursor.getInt(offset + 2));
        entity.setCreated(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdated(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVisibly(cursor.getShort(offset + 5) != 0);
        entity.setLng_from(cursor.getDouble(offset + 6));
        entity.setLat_from(cursor.getDouble(offset + 7));
        entity.setTime_from(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLng_to(cursor.getDouble(offset + 9));
        entity.setLat_to(cursor.getDouble(offset + 10));
        entity.setTime_to(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDistance(cursor.getDouble(offset + 12));
        entity.setLnglat_cnt(cursor.getInt(offset + 13));
        entity.setTrack_points(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFee(cursor.getDouble(offset + 15));
        entity.setGift_fee(cursor.getDouble(offset + 16));
        entity.setReal_fee(cursor.getDouble(offset + 17));
        entity.setDiscount_fee(cursor.getDouble(offset + 18));
        entity.setStatus(cursor.getInt(offset + 19));
        entity.setPoints(cursor.getInt(offset + 20));
        entity.setCredits(cursor.getInt(offset + 21));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(Ride entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(Ride entity) {
        // Always null, so there is no key to find a Ride by; RideDBUtil therefore deletes with a
        // where-clause on the ID column.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(Ride entity) {
        // False for every entity, which matches the Void key type.
        return false;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
