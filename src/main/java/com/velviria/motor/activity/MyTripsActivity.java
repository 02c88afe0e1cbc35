/*
 * Shows the user's ride history in a pull-to-refresh list that always renders what is stored in
 * the local ride database. On creation it fills the list from that database, then requests page 1
 * from the server. Each successful response is written into the database, with page 1 wiping it
 * first, and handler message 20001 then reloads the whole list from the database. Pulling down
 * restarts at page 1 and pulling up asks for the next page. Messages 20002 and 20003 switch
 * load-more on or off depending on whether the response inserted any rides, and the shared page
 * field is rolled back when a request fails.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.velviria.motor.R;
import com.velviria.motor.adapter.TripsListAdapter;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.Ride;
import com.velviria.motor.db.RideDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.ui.xlistview.XListView;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的行程页面
 *
 */
public class MyTripsActivity extends BaseActivity {
    private static final String TAG = MyTripsActivity.class.getSimpleName();
    private Button activity_my_trips_back_btn;
    private XListView trips_xlistview;
    private View empty_view;

    /**
     * Backs the adapter directly; it is cleared and refilled in place and never reassigned, so the
     * adapter always holds the same list object.
     */
    private List<Ride> rideList;//行程列表
    private TripsListAdapter tripsListAdapter;

    /**
     * Last page requested; onLoadMore pre-increments it and the error listener moves it back by
     * one.
     */
    private int page = 1;//页数
    private int per_page = HttpUrl.COUNT;//每页显示行程个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trips);
        // initView must run first, because addListener and getTripsDB use the views, list and
        // adapter it creates.
        initView();
        addListener();
        // Stored rides are shown before the network request starts, so the list has content while
        // page 1 loads.
        getTripsDB();
        loadTrips(page, per_page);
    }

    /**
     * 加载组件
     */
    void initView() {
        activity_my_trips_back_btn = (Button) findViewById(R.id.activity_my_trips_back_btn);
        trips_xlistview = (XListView) findViewById(R.id.my_trips_xlistview);
        empty_view = findViewById(R.id.empty_view_rl);
        // The list shows empty_view whenever the adapter has no rows, e.g. right after a refresh
        // clears rideList.
        trips_xlistview.setEmptyView(empty_view);

        rideList = new ArrayList<>();
        tripsListAdapter = new TripsListAdapter(this, rideList);
        trips_xlistview.setAdapter(tripsListAdapter);
        tripsListAdapter.notifyDataSetChanged();

        trips_xlistview.setPullLoadEnable(true);
        trips_xlistview.setPullRefreshEnable(true);
    }

    /**
     * 添加监听器
     */
    void addListener() {
        activity_my_trips_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        trips_xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is reduced by one before indexing rideList, so list position 1
                // opens the first ride; the size check ignores clicks while the list is empty.
                if (rideList.size() > 0) {
                    UIHelper.showRideDetail(MyTripsActivity.this, rideList.get(position - 1).getId());
                }
            }
        });

        trips_xlistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                trips_xlistview.setRefreshTime(System.currentTimeMillis());
                // The list is cleared before the request, so it shows the empty view until page 1
                // arrives and message 20001 reloads it from the database.
                rideList.clear();
                tripsListAdapter.notifyDataSetChanged();
                page = 1;
                loadTrips(page, per_page);
            }

            @Override
            public void onLoadMore() {
                // The pre-increment stores the new page in the field before the request, e.g. 1
                // becomes 2 and page=2 is requested; if that request fails the field goes back to
                // 1.
                loadTrips(++page, per_page);
            }
        });
    }

    /**
     * 从数据库中获取行程历史
     */
    void getTripsDB() {
        rideList.addAll(RideDBUtil.queryList(this));
        tripsListAdapter.notifyDataSetChanged();
        // Load-more stays off until a successful response sends 20002, so paging cannot start from
        // stored rides alone.
        trips_xlistview.setPullLoadEnable(false);
    }

    /**
     * @param page     页数
     * @param per_page 每页个数
     */
    void loadTrips(int page, int per_page) {
        // Inside this method page is the parameter, which hides the field; the callbacks below
        // read this captured value, and only the error listener writes the field.
        String url = String.format("https://api.bikeshare.example/v1/user/rides?page=%d&per_page=%d", page, per_page);
        JsonRequest<JSONObject> jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        // Only a first-page response wipes the stored rides, so a refresh replaces
                        // them while later pages add to them.
                        if (page == 1) {
                            RideDBUtil.deleteAllRides(MyTripsActivity.this);
                        }
                        // The returned boolean decides which of 20002 or 20003 follows.
                        boolean isHasRides = RideDBUtil.insertJSONArray(MyTripsActivity.this, response.getJSONArray("rides"));
                        // 20001 is queued before 20002 or 20003, so the list is reloaded and the
                        // refresh and load-more indicators are stopped before paging is switched
                        // on or off.
                        handler.sendEmptyMessage(20001);
                        if (isHasRides) {
                            handler.sendEmptyMessage(20002);
                        } else {
                            handler.sendEmptyMessage(20003);
                        }
                    } else {
                        new ErrorCodeUtil(MyTripsActivity.this).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MyTripsActivity.this, getString(R.string.request_failed));
                // The failed page is not counted, so the next load-more asks for it again.
                MyTripsActivity.this.page = page - 1;
                trips_xlistview.stopRefresh();
                trips_xlistview.stopLoadMore();
            }
        });
        jsonObjectRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(jsonObjectRequest);
    }

    /**
     * Created with no looper argument while the activity is built, so its messages run on that
     * same thread, where the views can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20001:// 刷新列表
                    // The whole list is rebuilt from the database instead of appending the
                    // response, so it shows every stored ride in the order queryList returns.
                    rideList.clear();
                    rideList.addAll(RideDBUtil.queryList(MyTripsActivity.this));
                    tripsListAdapter.notifyDataSetChanged();
                    trips_xlistview.stopRefresh();
                    trips_xlistview.stopLoadMore();
                    break;
                case 20002:// 可以加载更多
                    trips_xlistview.setPullLoadEnable(true);
                    trips_xlistview.setPullRefreshEnable(true);
                    break;
                case 20003:// 不能加载更多
                    // Pull-to-refresh stays on even when no more pages are offered, so the user
                    // can still start over from page 1.
                    trips_xlistview.setPullLoadEnable(false);
                    trips_xlistview.setPullRefreshEnable(true);
                    break;
            }
        }
    };

}
