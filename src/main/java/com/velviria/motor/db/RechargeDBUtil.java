/*
 * Static helpers that store, list and clear Recharge rows through the DAO from DBManager's
 * writable session. Each method catches any exception, prints its stack trace and signals failure
 * by returning false or null instead of throwing.
 */
package com.velviria.motor.db;

import android.content.Context;

import java.util.List;

public class RechargeDBUtil {
    public static boolean insert(Context context, Recharge entry) {
        boolean flag;
        try {
            DBManager.getInstance(context).getDaoSessionWritable().getRechargeDao().insertOrReplace(entry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Each entry gets its own insertOrReplace call, so an exception on the third of five entries
     * returns false with the first two already stored; a null list also yields false.
     */
    public static boolean insertAll(Context context, List<Recharge> entries) {
        boolean flag;
        try {
            RechargeDao dao = DBManager.getInstance(context).getDaoSessionWritable().getRechargeDao();
            for (Recharge entry : entries) {
                dao.insertOrReplace(entry);
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public static boolean deleteAll(Context context) {
        boolean flag;
        try {
            DBManager.getInstance(context).getDaoSessionWritable().getRechargeDao().deleteAll();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public static List<Recharge> listAll(Context context) {
        // Null means the read failed, unlike an empty list for an empty table.
        List<Recharge> recharges = null;
        try {
            recharges = DBManager.getInstance(context).getDaoSessionWritable().getRechargeDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recharges;
    }
}
