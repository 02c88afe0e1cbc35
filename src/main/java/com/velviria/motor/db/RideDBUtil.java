/*
 * Static helpers that store, delete and read Ride rows through the greenDAO RideDao, using the
 * DBManager writable session on every call, reads included. The write helpers catch and print any
 * exception and return a boolean. The query methods and getRide let exceptions reach the caller.
 * Because the Ride table has no primary key, deleteRide removes rows with a where-clause on the ID
 * column rather than by entity key.
 */
package com.velviria.motor.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velviria.motor.http.HttpUrl;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class RideDBUtil {

    public static boolean insert(Context context, Ride record) {
        boolean success = false;
        try {
            DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
            RideDao dao = session.getRideDao();
            // INSERT OR REPLACE relies on the UNIQUE ID column here: a record whose ID is already
            // stored replaces that row.
            dao.insertOrReplace(record);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static boolean insertList(Context context, List<Ride> recordList) {
        boolean success = false;
        try {
            if (recordList != null && !recordList.isEmpty()) {
                DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
                RideDao dao = session.getRideDao();
                // Unlike RechargeAmountDBUtil.insertList, this replaces rows with a matching ID
                // instead of failing, all within one transaction.
                dao.insertOrReplaceInTx(recordList);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static boolean insertJSONArray(Context context, JSONArray jsonArray) {
        boolean success = false;
        try {
            if (jsonArray != null && jsonArray.length() != 0) {
                DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
                RideDao dao = session.getRideDao();
                Gson gson = new GsonBuilder().create();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    // Each element is read as a string and parsed into a JSONObject, so an element
                    // that is not an object throws; rows stored before it stay, and false is
                    // returned.
                    JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                    Ride entity = gson.fromJson(jsonObject.toString(), Ride.class);
                    dao.insertOrReplace(entity);
                }
                // As in RechargeAmountDBUtil, true needs at least HttpUrl.COUNT elements; a
                // shorter array is still stored but reports false.
                if (size >= HttpUrl.COUNT) {
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static boolean deleteAllRides(Context context) {
        boolean success = false;
        try {
            DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
            RideDao dao = session.getRideDao();
            dao.deleteAll();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static boolean deleteRide(Context context, Ride record) {
        boolean success = false;
        try {
            DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
            RideDao dao = session.getRideDao();
            // The delete runs as SQL on the ID column and leaves cached Ride objects attached to
            // the session; a null record throws inside the try and returns false.
            dao.queryBuilder().where(RideDao.Properties.Id.eq(record.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static List<Ride> queryList(Context context) {
        DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
        RideDao dao = session.getRideDao();
        return dao.queryBuilder().list();
    }

    public static List<Ride> queryListById(Context context, int userId) {
        DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
        RideDao dao = session.getRideDao();
        QueryBuilder<Ride> qb = dao.queryBuilder();
        // Filters on the USER_ID column, not on the ride ID, so every ride with that user id is
        // returned.
        qb.where(RideDao.Properties.User_id.eq(userId));
        return qb.list();
    }

    public static Ride getRide(JSONObject jsonObject) {
        Gson gson = new GsonBuilder().create();
        // Only converts the object and writes nothing to the database; Gson exceptions reach the
        // caller.
        return gson.fromJson(jsonObject.toString(), Ride.class);
    }
}
