/*
 * Wraps TransactionDao calls on the TRANSACTION table for callers that pass only a Context. Each
 * method takes the DAO from DBManager's writable session for changes or its readable session for
 * queries. Write methods catch any exception, print it and return false, while the two query
 * methods let exceptions reach the caller. Rows are matched by ORDER_NO, the table's UNIQUE
 * column, because the DAO has no key.
 */
package com.velviria.motor.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velviria.motor.http.HttpUrl;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;

public class TransactionDBUtil {

    /* 插入转换成功的数据*/
    public static boolean insert(Context mContext, Transaction transaction) {
        boolean result = false;
        try {
            TransactionDao transaction_dao = DBManager.getInstance(mContext).getDaoSessionWritable().getTransactionDao();
            transaction_dao.insertOrReplace(transaction);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /* 插入数据集合(批量处理)*/
    public static boolean insertList(Context mContext, List<Transaction> transaction_list) {
        boolean result = false;
        // A null or empty list returns false without opening the database.
        if (transaction_list != null && !transaction_list.isEmpty()) {
            try {
                //获取Dao对象管理者
                TransactionDao transactionDao = DBManager.getInstance(mContext).getDaoSessionWritable().getTransactionDao();
                /*将集合数据插入到数据表中*/
                transactionDao.insertInTx(transaction_list);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /*从Json数据集合中插入多个交易记录*/
    public static boolean insertJSONArray(Context mContext, JSONArray jsonArray) {
        boolean result = false;
        try {
            if (jsonArray != null && jsonArray.length() != 0) {
                TransactionDao transactionDao = DBManager.getInstance(mContext).getDaoSessionWritable().getTransactionDao();

                /*创建一个gson对象，后面手动处理json*/
                Gson gson = new GsonBuilder().create();
                /*计算jsonArray数据的长度，循环遍历自动处理数据*/
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    /*把Json数组中的每个对象转换为Transaction类的实例，对象重复则覆盖更新*/
                    Transaction transaction = gson.fromJson(jsonArray.getString(i), Transaction.class);  //将JSONObject转化成Bean对象
                    /*将对象插入到数据表中*/
                    transactionDao.insertOrReplace(transaction);
                }

                /*插入数量达到一页的数量时返回true*/
                if (count >= HttpUrl.COUNT) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*清空所有交易记录*/
    public static boolean deleteAllTransaction(Context mContext) {
        boolean result = false;
        try {
            TransactionDao transactionDao = DBManager.getInstance(mContext).getDaoSessionWritable().getTransactionDao();
            transactionDao.deleteAll();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /*删除单个交易记录*/
    public static boolean deleteTransaction(Context mContext, Transaction transaction) {
        boolean result = false;
        try {
            TransactionDao transactionDao = DBManager.getInstance(mContext).getDaoSessionWritable().getTransactionDao();
            // Deletes every row whose ORDER_NO equals the given order number with a built delete
            // query, since Transaction has no key to delete by. A null transaction throws inside
            // the try, and the method returns false.
            transactionDao.queryBuilder().where(TransactionDao.Properties.Order_no.eq(transaction.getOrder_no())).buildDelete().executeDeleteWithoutDetachingEntities();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /*修改单个交易记录*/
    public static boolean updateTransaction(Context mContext, Transaction transaction) {
        boolean result = false;
        try {
            TransactionDao transaction_dao = DBManager.getInstance(mContext).getDaoSessionWritable().getTransactionDao();
            // Uses the same insertOrReplace as insert, so an order number not yet stored is added
            // rather than reported as missing.
            transaction_dao.insertOrReplace(transaction);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /*查询所有交易记录*/
    public static List<Transaction> queryList(Context mContext) {
        TransactionDao transaction_dao = DBManager.getInstance(mContext).getDaoSessionReadable().getTransactionDao();
        // Returns all rows with no ordering applied.
        return transaction_dao.queryBuilder().list();
    }


    /*根据订单号查询交易信息*/
    public static List<Transaction> queryListById(Context mContext, String transaction_id) {
        TransactionDao transaction_dao = DBManager.getInstance(mContext).getDaoSessionReadable().getTransactionDao();
        QueryBuilder<Transaction> builder = transaction_dao.queryBuilder();
        // Returns an empty list when no row matches; ORDER_NO is UNIQUE, so a non-null id matches
        // at most one row.
        builder.where(TransactionDao.Properties.Order_no.eq(transaction_id));
        return builder.list();
    }
}
