/*
 * Static helpers that store, replace, delete and read RechargeAmount rows through the greenDAO
 * RechargeAmountDao, fetching the DBManager session again on each call so no state is kept between
 * calls. The write helpers use the writable session, catch any exception, print it and return a
 * boolean instead of throwing. queryList uses the readable session and lets exceptions reach the
 * caller. Rows can arrive as single entities, as lists, or as a JSONArray of serialized objects
 * decoded with Gson.
 */
package com.velviria.motor.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velviria.motor.http.HttpUrl;

import java.util.List;

import org.json.JSONArray;

public class RechargeAmountDBUtil {

    public static boolean insert(Context context, RechargeAmount item){
        boolean success = false;
        try {
            DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
            RechargeAmountDao dao = session.getRechargeAmountDao();
            // insertOrReplace overwrites the row with the same _id; an item with a null id gets a
            // new rowid, which the DAO writes back into the item.
            dao.insertOrReplace(item);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static boolean insertList(Context context, List<RechargeAmount> itemList){
        boolean success = false;
        try {
            // A null or empty list writes nothing and returns false.
            if (itemList != null && !itemList.isEmpty()) {
                DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
                RechargeAmountDao dao = session.getRechargeAmountDao();
                // insertInTx is a plain insert inside one transaction, so an id that is already
                // stored makes it throw; the catch returns false and the transaction is not
                // committed.
                dao.insertInTx(itemList);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    public static boolean insertJSONArray(Context context, JSONArray jsonArray){
        boolean success = false;
        try {
            if (jsonArray != null && jsonArray.length() != 0) {
                DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
                RechargeAmountDao dao = session.getRechargeAmountDao();
                Gson gson = new GsonBuilder().create();
                int size = jsonArray.length();
                // Each element is decoded and stored on its own, outside any transaction, so an
                // element that fails midway throws with the earlier rows already saved, and the
                // method returns false.
                for (int i = 0; i < size; i++) {
                    RechargeAmount item = gson.fromJson(jsonArray.getString(i), RechargeAmount.class);
                    dao.insertOrReplace(item);
                }
                // True needs at least HttpUrl.COUNT elements: an array one element shorter is
                // still stored in full but reports false.
                if (size >= HttpUrl.COUNT) {
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    public static boolean deleteAllRechargeAmount(Context context) {
        boolean success = false;
        try {
            DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
            RechargeAmountDao dao = session.getRechargeAmountDao();
            dao.deleteAll();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static boolean deleteRechargeAmount(Context context, RechargeAmount item){
        boolean success = false;
        try {
            DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
            RechargeAmountDao dao = session.getRechargeAmountDao();
            // delete finds the row by the item's id key, so an item with a null id throws inside
            // the try and the method returns false.
            dao.delete(item);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }


    public static boolean updateRechargeAmount(Context context, RechargeAmount item){
        boolean success = false;
        try {
            DaoSession session = DBManager.getInstance(context).getDaoSessionWritable();
            RechargeAmountDao dao = session.getRechargeAmountDao();
            // update matches the row on the id key and rewrites every column; a null id throws and
            // false is returned.
            dao.update(item);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static List<RechargeAmount> queryList(Context context) {
        DaoSession session = DBManager.getInstance(context).getDaoSessionReadable();
        RechargeAmountDao dao = session.getRechargeAmountDao();
        // Returns every stored row without filtering; there is no try/catch here, so database
        // errors reach the caller.
        return  dao.queryBuilder().list();
    }

}
