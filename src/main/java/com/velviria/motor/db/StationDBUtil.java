/*
 * Loads stations from a JSON array into the STATION table, clears that table and reads it back
 * sorted by distance. Each method opens its own StationDao from DBManager's writable or readable
 * session.
 */
package com.velviria.motor.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;

public class StationDBUtil {


    /*从Json数据集合中插入多个运营车站*/
    public static int insertJSONArray(Context mContext, JSONArray jsonArray) {
        int count = 0;
        try {
            if (jsonArray != null && jsonArray.length() != 0) {
                StationDao stationDao = DBManager.getInstance(mContext).getDaoSessionWritable().getStationDao();

                /*创建一个gson对象，后面手动处理json*/
                Gson gson = new GsonBuilder().create();
                /*计算jsonArray数据的长度，循环遍历自动处理数据*/
                count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    /*把Json数组中的每个对象转换为Station类的实例，对象重复则覆盖更新*/
                    Station station = gson.fromJson(jsonArray.getString(i), Station.class);  //将JSONObject转化成Bean对象
                    /*将对象插入到数据表中*/
                    stationDao.insertOrReplace(station);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    /*清空车位DB（所有车站数据）*/
    public static boolean deleteAll(Context mContext) {
        boolean result = false;
        try {
            StationDao stationDao = DBManager.getInstance(mContext).getDaoSessionWritable().getStationDao();
            stationDao.deleteAll();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*查询所有车位数据*/
    public static List<Station> queryList(Context mContext) {
        // Sorted by ascending DISTANCE, so the smallest stored distance comes first. Exceptions
        // are not caught here and reach the caller.
        StationDao stationDao = DBManager.getInstance(mContext).getDaoSessionReadable().getStationDao();
        QueryBuilder<Station> builder = stationDao.queryBuilder();
        builder.orderAsc(StationDao.Properties.Distance);
        return builder.list();
    }
}
