/*
 * Gives static helpers for the Bike table through DBManager, with writes on the writable session
 * and queries on the readable one. Write helpers catch exceptions and return false, or -1 in
 * insertJSONArray, while query helpers let exceptions through. Rows whose Ride_id is 0 are handled
 * on their own by deleteNearByBike and queryNearByList. queryList returns every row sorted by
 * Distance.
 */
package com.velviria.motor.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;

/**
 * 车辆数据表操作
 */

public class BikeDBUtil {

    public static boolean insert(Context context, Bike bike) {
        boolean result = false;
        try {
            DBManager.getInstance(context).getDaoSessionWritable().getBikeDao().insertOrReplace(bike);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null or empty list returns false without touching the database. insertInTx writes the
     * whole list in one transaction and uses plain insert, unlike insert() above, which uses
     * insertOrReplace.
     */
    public static boolean insertList(Context context, List<Bike> bikeList) {
        boolean result = false;
        if (bikeList != null && !bikeList.isEmpty()) {
            try {
                DBManager.getInstance(context).getDaoSessionWritable().getBikeDao().insertInTx(bikeList);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the number of array elements, 0 for a null or empty array, or -1 on any failure. No
     * transaction wraps the loop, so rows written before a failing element stay. For example, with
     * three elements where the third fails to parse, two rows are kept and -1 is returned.
     */
    public static int insertJSONArray(Context context, JSONArray jsonArray) {
        int count = 0;
        try {
            if (jsonArray != null && jsonArray.length() != 0) {
                //获取DBManager单例对象->获取DaoSession对象->获取BikeDao对象->执行插入或替换操作
                BikeDao dao = DBManager.getInstance(context).getDaoSessionWritable().getBikeDao();

                Gson gson = new GsonBuilder().create();
                // count is set before the loop, so it serves as both the loop bound and the
                // success result.
                count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    // Each element is read as text and parsed by Gson into a Bike, matching JSON
                    // names to fields.
                    Bike bike = gson.fromJson(jsonArray.getString(i), Bike.class);
                    dao.insertOrReplace(bike);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }

        return count;
    }

    public static boolean deleteAllBike(Context context) {
        boolean result = false;
        try {
            DBManager.getInstance(context).getDaoSessionWritable().getBikeDao().deleteAll();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean deleteNearByBike(Context context) {
        boolean result = false;
        try {
            //获取DBManager单例对象->获取DaoSession对象->获取BikeDao对象->获取查询生成器QueryBuilder->拼装查询条件
            BikeDao dao = DBManager.getInstance(context).getDaoSessionWritable().getBikeDao();
            QueryBuilder<Bike> queryBuilder = dao.queryBuilder();
            queryBuilder.where(BikeDao.Properties.Ride_id.eq(0));
            // Loads the matching rows as entities, then deletes them in one transaction, rather
            // than running a bulk delete statement.
            dao.deleteInTx(queryBuilder.list());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean deleteBike(Context context, Bike bike) {
        boolean result = false;
        try {
            // delete and update (below) find the row by the entity's key, so the Bike passed in
            // must carry it.
            DBManager.getInstance(context).getDaoSessionWritable().getBikeDao().delete(bike);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean updateBike(Context context, Bike bike) {
        boolean result = false;
        try {
            DBManager.getInstance(context).getDaoSessionWritable().getBikeDao().update(bike);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<Bike> queryList(Context context) {
        //获取DBManager单例对象->获取DaoSession对象->获取BikeDao对象->获取查询生成器QueryBuilder->拼装查询条件
        BikeDao bikeDao = DBManager.getInstance(context).getDaoSessionReadable().getBikeDao();
        // Returns all rows regardless of Ride_id, with the smallest Distance first.
        QueryBuilder<Bike> builder = bikeDao.queryBuilder().orderAsc(BikeDao.Properties.Distance);
        return builder.list();
    }

    public static List<Bike> queryNearByList(Context context) {
        BikeDao bikeDao = DBManager.getInstance(context).getDaoSessionReadable().getBikeDao();
        QueryBuilder<Bike> builder = bikeDao.queryBuilder();
        builder.where(BikeDao.Properties.Ride_id.eq(0));
        return builder.list();
    }

    public static Bike queryBike(Context context, String bikeId) {
        BikeDao bikeDao = DBManager.getInstance(context).getDaoSessionReadable().getBikeDao();
        QueryBuilder<Bike> builder = bikeDao.queryBuilder();
        builder.where(BikeDao.Properties.Id.eq(bikeId));
        // Returns null when no row has this id. It throws when several do, and that exception
        // reaches the caller.
        return builder.unique();
    }


}
