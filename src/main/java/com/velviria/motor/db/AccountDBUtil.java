/*
 * Gives static helpers for the ACCOUNT table, each getting the Account DAO through DBManager.
 * Insert and delete use the writable session, catch any exception and report success as a boolean.
 * The user-id lookup uses the readable session and lets exceptions reach the caller.
 */
package com.velviria.motor.db;

import android.content.Context;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 用户数据表操作
 */

public class AccountDBUtil {

    /**
     * Returns true only when insertOrReplace finishes without throwing; any exception is printed
     * and false is returned.
     */
    public static boolean insert(Context context, Account account) {
        boolean result = false;
        try {
            //获取DBManager单例对象->获取DaoSession对象->获取AccountDao对象->执行插入，当主键存在情况下，替换包括主键以外的所有属性。
            DBManager.getInstance(context).getDaoSessionWritable().getAccountDao().insertOrReplace(account);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean delete(Context context, Account account) {
        boolean result = false;
        try {
            // Matches rows on the ID column value, because the DAO declares no primary key (its
            // key type is Void).
            DBManager.getInstance(context).getDaoSessionWritable().getAccountDao().queryBuilder().where(AccountDao.Properties.Id.eq(account.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Account queryAccountByUserId(Context context, int uId) {
        QueryBuilder<Account> queryBuilder = DBManager.getInstance(context).getDaoSessionReadable().getAccountDao().queryBuilder();
        queryBuilder.where(AccountDao.Properties.User_id.eq(uId));
        // unique() returns null when no row has this user id, and throws when several do, since
        // USER_ID is not declared unique.
        return queryBuilder.unique();
    }



}
