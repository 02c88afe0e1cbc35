/*
 * Static helpers over the COUPON table that use DBManager's writable session to store a JSON page
 * of coupons or clear the table, and its readable session for queries.
 */
package com.velviria.motor.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velviria.motor.http.HttpUrl;

import java.util.List;

import org.json.JSONArray;

public class CouponDBUtil {

	/**
	 * Returns true only when the array held at least HttpUrl.COUNT elements, meaning a full page.
	 * A null or empty array, or a parse failure, gives false, and coupons stored before the
	 * failure stay in the table.
	 */
	public static boolean insertJSONArray(Context context, JSONArray jObjects) {
		boolean hasNext = false;
		try {
			if (jObjects != null && jObjects.length() != 0) {
				CouponDao dao = DBManager.getInstance(context).getDaoSessionWritable().getCouponDao();
				Gson gson = new GsonBuilder().create();
				int length = jObjects.length();
				for (int i = 0; i < length; i++) {
					Coupon coupon = gson.fromJson(jObjects.getString(i), Coupon.class);
					dao.insertOrReplace(coupon);
				}
				hasNext = length >= HttpUrl.COUNT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasNext;
	}
	
	public static boolean deleteAllCoupon(Context context) {
		boolean success = false;
		try {
			DaoSession daoSession = DBManager.getInstance(context).getDaoSessionWritable();
	        daoSession.getCouponDao().deleteAll();
	        success = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
        return success;
	}
	
	public static List<Coupon> queryList(Context context) {
		DaoSession daoSession = DBManager.getInstance(context).getDaoSessionReadable();
		return daoSession.getCouponDao().queryBuilder().list();
	}
	
	/**
	 * Keeps coupons whose amount_available is at most the given amount: with 10.0, rows at 5.0 and
	 * 10.0 match, but a row at 12.0 does not.
	 */
	public static List<Coupon> queryRideCoupon(Context context, double amount_avaiable) {
		DaoSession daoSession = DBManager.getInstance(context).getDaoSessionReadable();
		return daoSession.getCouponDao().queryBuilder()
				.where(CouponDao.Properties.Amount_available.le(amount_avaiable))
				.list();
	}
}
