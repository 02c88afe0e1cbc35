/*
 * Wraps UserDao calls, each taking the DAO from DBManager's writable or readable session. Write
 * methods catch any exception, print it and return false, while the queries let exceptions
 * propagate. insertUser also records the stored user's id through MyPreference.
 */
package com.velviria.motor.db;

import android.content.Context;

import com.velviria.motor.utils.MyPreference;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class UserDBUtil {

    /* 插入单个用户信息并保存用户Id*/
    public static boolean insertUser(Context mContext, User user) {
        boolean result = false;
        try {
            UserDao user_dao = DBManager.getInstance(mContext).getDaoSessionWritable().getUserDao();
            user_dao.insertOrReplace(user);
            // The preference write comes after the database write, so the id is saved only when
            // insertOrReplace succeeded. If this write throws, the row stays stored but the method
            // returns false.
            MyPreference.getInstance(mContext).putUserId(user.getId());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /* 插入数据集合(批量处理)*/
    public static boolean insertUserList(Context mContext, List<User> user_list) {
        boolean result = false;
        // A null or empty list returns false without opening the database. insertInTx inserts the
        // whole list in one transaction.
        if (user_list != null && !user_list.isEmpty()) {
            try {
                UserDao user_dao = DBManager.getInstance(mContext).getDaoSessionWritable().getUserDao();
                user_dao.insertInTx(user_list);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /*删除单个用户信息*/
    public static boolean deleteUser(Context mContext, User user) {
        boolean result = false;
        try {
            UserDao user_dao = DBManager.getInstance(mContext).getDaoSessionWritable().getUserDao();
            // greenDAO's delete and update locate the row by the entity's key, so the User must
            // carry the id of a stored row.
            user_dao.delete(user);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*修改单个用户信息*/
    public static boolean updateUser(Context mContext, User user) {
        boolean result = false;
        try {
            /*更新user*/
            UserDao user_dao = DBManager.getInstance(mContext).getDaoSessionWritable().getUserDao();
            user_dao.update(user);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*查询所有用户信息*/
    public static List<User> queryUserList(Context mContext) {
        UserDao user_dao = DBManager.getInstance(mContext).getDaoSessionReadable().getUserDao();
        return user_dao.queryBuilder().list();
    }

    /*查询单个用户信息*/
    public static User queryUser(Context mContext, int user_id) {
        UserDao user_dao = DBManager.getInstance(mContext).getDaoSessionReadable().getUserDao();
        QueryBuilder<User> builder = user_dao.queryBuilder();
        builder.where(UserDao.Properties.Id.eq(user_id));
        // unique() returns null when no user has this id and throws when more than one row
        // matches.
        return builder.unique();
    }
}
