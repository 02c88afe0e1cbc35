// Stand-in for the AMap SDK's place search: the places in com/amap/api/services/places.json (class path) whose title holds the keyword.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        final String keyword;

        /**
         * Type and city code are ignored in this stub; the SDK narrows the search by them.
         */
        public Query(String keyword, String type, String cityCode) {
            this.keyword = keyword;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = new PoiResult(find(query.keyword.toLowerCase()));
                if (listener != null) {
                    // This stub answers with 1000, the SDK's success code, on every search that
                    // reads places.json.
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }

    private static ArrayList<PoiItem> find(String keyword) {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        try {
            InputStream in = PoiSearch.class.getResourceAsStream("/com/amap/api/services/places.json");
            JSONArray places = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                if (p.getString("title").toLowerCase().contains(keyword)) {
                    found.add(new PoiItem(p.getString("id"), new LatLonPoint(p.getDouble("lat"), p.getDouble("lng")),
                        p.getString("title"), p.getString("snippet")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("places.json not readable", e);
        }
        return found;
    }
}
