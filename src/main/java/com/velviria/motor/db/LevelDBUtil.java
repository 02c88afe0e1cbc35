/*
 * Static helpers over the Level table that use DBManager's sessions to store a JSON page of
 * levels, clear the table, or list its rows.
 */
package com.velviria.motor.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velviria.motor.http.HttpUrl;

import java.util.List;

import org.json.JSONArray;

public class LevelDBUtil {

	/**
	 * Uses the same paging rule as the coupon helper: true only when at least HttpUrl.COUNT
	 * elements were stored; a null or empty array, or any exception, gives false.
	 */
	public static boolean insertJSONArray(Context context, JSONArray jObjects) {
		boolean hasNext = false;
		try {
			if (jObjects != null && jObjects.length() != 0) {
				LevelDao dao = DBManager.getInstance(context).getDaoSessionWritable().getLevelDao();
				Gson gson = new GsonBuilder().create();
				int length = jObjects.length();
				for (int i = 0; i < length; i++) {
					Level level = gson.fromJson(jObjects.getString(i), Level.class);
					dao.insertOrReplace(level);
				}
				hasNext = length >= HttpUrl.COUNT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasNext;
	}
	
	/**
	 * Returns false instead of throwing when the delete fails.
	 */
	public static boolean deleteAllLevel(Context context) {
		boolean success = false;
		try {
			DaoSession daoSession = DBManager.getInstance(context).getDaoSessionWritable();
	        daoSession.getLevelDao().deleteAll();
	        success = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
        return success;
	}
	
	/**
	 * There is no try/catch here, so query errors reach the caller.
	 */
	public static List<Level> queryList(Context context) {
		DaoSession daoSession = DBManager.getInstance(context).getDaoSessionReadable();
		return daoSession.getLevelDao().queryBuilder().list();
	}

}
