/*
 * Binds the DAOs to one database at schema version 26. It registers each DAO class so that
 * sessions can build them, creates or drops every table in one pass, and supplies open helpers
 * that create the tables on first open. DevOpenHelper handles an upgrade by dropping and
 * recreating all tables, so local rows are lost. newDevSession follows the full path: open helper,
 * then a DaoMaster over its writable database, then a new session.
 */
package com.velviria.motor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 26): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to AbstractDaoMaster and to the helpers. When this value is raised, an older database
     * file triggers DevOpenHelper.onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 26;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO issues its own CREATE. With ifNotExists false, a table that already exists
        // makes SQLite raise an error.
        BikeDao.createTable(db, ifNotExists);
        PointDao.createTable(db, ifNotExists);
        RechargeAmountDao.createTable(db, ifNotExists);
        RideDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        AccountDao.createTable(db, ifNotExists);
        CouponDao.createTable(db, ifNotExists);
        StationDao.createTable(db, ifNotExists);
        SearchDao.createTable(db, ifNotExists);
        LevelDao.createTable(db, ifNotExists);
        TransactionDao.createTable(db, ifNotExists);
        RechargeDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Passing ifExists true lets the drop succeed even when some of these tables are absent.
        BikeDao.dropTable(db, ifExists);
        PointDao.dropTable(db, ifExists);
        RechargeAmountDao.dropTable(db, ifExists);
        RideDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        AccountDao.dropTable(db, ifExists);
        CouponDao.dropTable(db, ifExists);
        StationDao.dropTable(db, ifExists);
        SearchDao.dropTable(db, ifExists);
        LevelDao.dropTable(db, ifExists);
        TransactionDao.dropTable(db, ifExists);
        RechargeDao.dropTable(db, ifExists);
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        // Opening through DevOpenHelper creates the file on first use and wipes every table if its
        // stored version is older than SCHEMA_VERSION.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase so that the Database
     * constructor below can be used.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which every new DaoSession uses to build its DAOs; a
        // class not listed here gets no DAO in sessions.
        registerDaoClass(BikeDao.class);
        registerDaoClass(PointDao.class);
        registerDaoClass(RechargeAmountDao.class);
        registerDaoClass(RideDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(AccountDao.class);
        registerDaoClass(CouponDao.class);
        registerDaoClass(StationDao.class);
        registerDaoClass(SearchDao.class);
        registerDaoClass(LevelDao.class);
        registerDaoClass(TransactionDao.class);
        registerDaoClass(RechargeDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session identity scope, loading the same key twice within one session returns
        // the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller chooses the scope, for example None, so that entities are not cached per
        // session.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a brand-new database, so the tables cannot exist yet and
            // ifNotExists is false.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true and then recreates through onCreate, so an upgrade from 25
            // to 26 leaves empty tables built from the current DDL.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
