/*
 * Stores server point records locally and reads them back, using the writable DaoSession from
 * DBManager for changes and the readable one for queries. insertJSONArray turns each JSON element
 * into a Point with Gson and upserts it by ID. deleteAllPoint empties the table, and queryList
 * returns every stored row.
 */
package com.velviria.motor.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velviria.motor.http.HttpUrl;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;

public class PointDBUtil {

    /**
     * Returns true only when the array is non-null, all of its elements were inserted without an
     * exception, and there were at least HttpUrl.COUNT of them. A null or empty array returns
     * false without touching the database.
     */
    public static boolean insertJSONArray(Context context,JSONArray jsonArray){
        boolean isFull = false;
        if(jsonArray != null && jsonArray.length() != 0){
            try {
                DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
                PointDao dao = session.getPointDao();

                Gson gson = new GsonBuilder().create();
                int count = jsonArray.length();
                for (int i=0; i<count ; i++){

                    // Each element is parsed from its string form. If a malformed element throws,
                    // the rows inserted before it stay in the table, the loop stops, and the
                    // method returns false.
                    Point point = gson.fromJson(jsonArray.getString(i), Point.class);
                    // Because ID is UNIQUE, a record that arrives again replaces the stored row,
                    // so reloading the same data does not create duplicates.
                    dao.insertOrReplace(point);
                }

                if(count >= HttpUrl.COUNT){
                    isFull = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return isFull;
    }

    public static boolean deleteAllPoint(Context context){
        boolean isDelete = false;
        try {
            DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
            PointDao dao = session.getPointDao();
            dao.deleteAll();
            // Set only after deleteAll returns, so a failure leaves the result false.
            isDelete = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isDelete;
    }

    public static List<Point> queryList(Context context){
        DaoSession session = DBManager.getInstance(context).getDaoSessionReadable();
        PointDao pointDao = session.getPointDao();

        // The builder has no conditions or ordering, so this returns every row in whatever order
        // SQLite yields.
        QueryBuilder<Point> builder = pointDao.queryBuilder();
        return builder.list();
    }
}
