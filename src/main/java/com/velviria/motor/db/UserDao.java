/*
 * Connects User to SQLite through greenDAO's AbstractDao hooks. createTable fixes thirteen
 * columns. The bindValues pair writes an entity to statement parameters 1 to 13, and the
 * readEntity pair reads it back from cursor offset through offset plus 12. All of them must keep
 * the column order given by the Properties ordinals. Keys are handled as Long: readKey reads the
 * ID column, getKey widens the int id, and updateKeyAfterInsert copies a new row id back into the
 * entity.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps User to table USER with the int user id as its key in column ID; current_level is kept as JSON text.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Each Property's ordinal equals its column index and its cursor offset from the start of the
     * row. Current_level is typed String because the column holds JSON text, not the Level object.
     */
    public static class Properties {
        public final static Property Id = new Property(0, int.class, "id", true, "ID");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Token = new Property(3, String.class, "token", false, "TOKEN");
        public final static Property Deposit = new Property(4, double.class, "deposit", false, "DEPOSIT");
        public final static Property Is_identity_verified = new Property(5, boolean.class, "is_identity_verified", false, "IS_IDENTITY_VERIFIED");
        public final static Property Openim_userid = new Property(6, String.class, "openim_userid", false, "OPENIM_USERID");
        public final static Property Openim_password = new Property(7, String.class, "openim_password", false, "OPENIM_PASSWORD");
        public final static Property Openim_group_id = new Property(8, int.class, "openim_group_id", false, "OPENIM_GROUP_ID");
        public final static Property Invite = new Property(9, String.class, "invite", false, "INVITE");
        public final static Property Long_rent_start = new Property(10, long.class, "long_rent_start", false, "LONG_RENT_START");
        public final static Property Total_points = new Property(11, int.class, "total_points", false, "TOTAL_POINTS");
        public final static Property Current_level = new Property(12, String.class, "current_level", false, "CURRENT_LEVEL");
    }

    /**
     * One Gson instance serves every read and write; Gson instances are thread-safe, so concurrent
     * DAO calls can share it.
     */
    private static final Gson GSON = new Gson();

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the statement gains IF NOT EXISTS, so running it when USER already
     * exists does nothing instead of failing. Primitive fields get NOT NULL columns; the String
     * and Level columns allow NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"PHONE\" TEXT," + // 1: phone
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"TOKEN\" TEXT," + // 3: token
                "\"DEPOSIT\" REAL NOT NULL ," + // 4: deposit
                "\"IS_IDENTITY_VERIFIED\" INTEGER NOT NULL ," + // 5: is_identity_verified
                "\"OPENIM_USERID\" TEXT," + // 6: openim_userid
                "\"OPENIM_PASSWORD\" TEXT," + // 7: openim_password
                "\"OPENIM_GROUP_ID\" INTEGER NOT NULL ," + // 8: openim_group_id
                "\"INVITE\" TEXT," + // 9: invite
                "\"LONG_RENT_START\" INTEGER NOT NULL ," + // 10: long_rent_start
                "\"TOTAL_POINTS\" INTEGER NOT NULL ," + // 11: total_points
                "\"CURRENT_LEVEL\" TEXT);"); // 12: current_level
    }

    /**
     * With ifExists false, dropping a table that does not exist makes SQLite raise an error; with
     * true, the call does nothing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // The statement is reused and a null field is skipped below, so clearing first makes that
        // column bind NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Statement parameters are 1-based, one above the matching cursor offset: column 0 (ID)
        // binds at parameter 1.
        stmt.bindLong(1, entity.getId());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
        stmt.bindDouble(5, entity.getDeposit());
        // The boolean is stored as an integer: true binds 1 and false binds 0.
        stmt.bindLong(6, entity.getIs_identity_verified() ? 1L: 0L);
 
        String openim_userid = entity.getOpenim_userid();
        if (openim_userid != null) {
            stmt.bindString(7, openim_userid);
        }
 
        String openim_password = entity.getOpenim_password();
        if (openim_password != null) {
            stmt.bindString(8, openim_password);
        }
        stmt.bindLong(9, entity.getOpenim_group_id());
 
        String invite = entity.getInvite();
        if (invite != null) {
            stmt.bindString(10, invite);
        }
        stmt.bindLong(11, entity.getLong_rent_start());
        stmt.bindLong(12, entity.getTotal_points());
 
        Level current_level = entity.getCurrent_level();
        if (current_level != null) {
            // The Level is bound as its Gson JSON string; a null level leaves parameter 13
            // unbound, and the clear above makes it NULL.
            stmt.bindString(13, GSON.toJson(current_level));
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; any
     * column change must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
        stmt.bindDouble(5, entity.getDeposit());
        stmt.bindLong(6, entity.getIs_identity_verified() ? 1L: 0L);
 
        String openim_userid = entity.getOpenim_userid();
        if (openim_userid != null) {
            stmt.bindString(7, openim_userid);
        }
 
        String openim_password = entity.getOpenim_password();
        if (openim_password != null) {
            stmt.bindString(8, openim_password);
        }
        stmt.bindLong(9, entity.getOpenim_group_id());
 
        String invite = entity.getInvite();
        if (invite != null) {
            stmt.bindString(10, invite);
        }
        stmt.bindLong(11, entity.getLong_rent_start());
        stmt.bindLong(12, entity.getTotal_points());
 
        Level current_level = entity.getCurrent_level();
        if (current_level != null) {
            stmt.bindString(13, GSON.toJson(current_level));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key as a long from the ID column, although User keeps an int id.
        return cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // The constructor has no current_level parameter, so the level is set separately below;
        // each TEXT column is checked with isNull so that a stored NULL becomes a Java null.
        User entity = new User( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // token
            cursor.getDouble(offset + 4), // deposit
            cursor.getShort(offset + 5) != 0, // is_identity_verified
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // openim_userid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // openim_password
            cursor.getInt(offset + 8), // openim_group_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // invite
            cursor.getLong(offset + 10), // long_rent_start
            cursor.getInt(offset + 11) // total_points
        );
        // A stored NULL gives a null level; otherwise Gson parses the text and throws
        // JsonSyntaxException if the text is malformed JSON.
        entity.setCurrent_level(cursor.isNull(offset + 12) ? null : GSON.fromJson(cursor.getString(offset + 12), Level.class));
        return entity;
    }

    /**
     * Refills an existing User in place, using the same offsets and the same level decoding as the
     * constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.getInt(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeposit(cursor.getDouble(offset + 4));
        entity.setIs_identity_verified(cursor.getShort(offset + 5) != 0);
        entity.setOpenim_userid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOpenim_password(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOpenim_group_id(cursor.getInt(offset + 8));
        entity.setInvite(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLong_rent_start(cursor.getLong(offset + 10));
        entity.setTotal_points(cursor.getInt(offset + 11));
        entity.setCurrent_level(cursor.isNull(offset + 12) ? null : GSON.fromJson(cursor.getString(offset + 12), Level.class));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // The cast keeps only the low 32 bits, so the entity id equals rowId only while rowId is
        // at most Integer.MAX_VALUE; for example, 2147483648 becomes -2147483648, while the full
        // rowId is still returned as the key.
        entity.setId((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // Returns null only for a null entity; an id of 0 still gives key 0L, because an int
        // cannot be absent.
        if(entity != null) {
            return (long) entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Throws for every entity, so any call that asks whether a User has a key ends in
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write keys back into entities, which is what makes it call
        // updateKeyAfterInsert after an insert.
        return true;
    }

}
