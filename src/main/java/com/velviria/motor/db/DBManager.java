package com.velviria.motor.db;

import android.content.Context;

/**
 * One open helper and one session for the app's database. Reads and writes share the session, so
 * its identity scope never holds a row older than the table.
 */
public class DBManager {
    private static final String DB_NAME = "velviria.db";
    private static DBManager instance;

    private final Context context;
    private final DaoMaster.DevOpenHelper helper;
    private final DaoSession daoSession;

    private DBManager(Context context) {
        this.context = context;
        helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized DBManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new DBManager(app);
        }
        return instance;
    }

    public DaoSession getDaoSessionWritable() {
        return daoSession;
    }

    public DaoSession getDaoSessionReadable() {
        return daoSession;
    }
}
