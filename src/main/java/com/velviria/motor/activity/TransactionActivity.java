/*
 * Shows the user's transaction history as text rows, paging through a server list while keeping a
 * local copy in the database. On create it first lists whatever transactions are already stored,
 * then requests page 1. Pull-to-refresh goes back to page 1, and load-more asks for the next page.
 * Each successful response is written to the local table, which is emptied first when page 1
 * arrives, and the list is then rebuilt from the whole table. The screen therefore shows the
 * database, not the raw response, and load-more is switched on or off by what the insert returns.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviria.motor.R;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.Transaction;
import com.velviria.motor.db.TransactionDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.xlistview.XListView;
import com.velviria.motor.utils.ErrorCodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录，分页加载
 */
public class TransactionActivity extends BaseActivity {
    /**
     * Used both as the log tag and as the tag on every request this screen queues.
     */
    private static final String TAG = TransactionActivity.class.getSimpleName();

    private XListView xListView;
    private ArrayAdapter<String> adapter;
    /**
     * Number of the page last requested, starting at 1. onRefresh resets it, and onLoadMore
     * pre-increments it before the request is sent, so it already holds the new number while that
     * request is in flight.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        initView();
        initData();
        loadData(page);
    }

    void initView() {
        findViewById(R.id.activity_transaction_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        xListView = (XListView) findViewById(R.id.activity_transaction_xlistview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        xListView.setAdapter(adapter);
        xListView.setPullRefreshEnable(true);
        // Load-more starts off and is only switched on by a successful response, so an empty local
        // list cannot trigger a page-2 request.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                xListView.setRefreshTime(System.currentTimeMillis());
                page = 1;
                loadData(page);
            }

            @Override
            public void onLoadMore() {
                // Pre-increment: after page 1, this sends page 2 and leaves the field at 2.
                loadData(++page);
            }
        });
    }

    /**
     * 本地交易记录，金额以分为单位
     */
    void initData() {
        // Clearing first is what lets initData be called after every response; without it each
        // reload would append the whole table again.
        adapter.clear();
        for (Transaction t : TransactionDBUtil.queryList(this)) {
            // Each stored transaction becomes one row; for example an amount of 1250 is passed to
            // the format as 12.5.
            adapter.add(getString(R.string.screens_transaction_item, t.getTime(), t.getChannel(), t.getAmount() / 100.0, t.getStatus()));
        }
    }

    void loadData(final int page) {
        // The page parameter shadows the field, so each callback below sees the page this request
        // was made for; per_page is HttpUrl.COUNT.
        String url = String.format("https://api.scooter-share.example/v1/user/transactions?page=%d&per_page=%d", page, HttpUrl.COUNT);
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                // Both indicators are stopped whatever the outcome, since either gesture may have
                // started this request.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                try {
                    if (response.getInt("status") == 200) {
                        if (page == 1) {
                            // Only a successful page 1 replaces the local table, so a failed
                            // refresh leaves the old rows in place.
                            TransactionDBUtil.deleteAllTransaction(TransactionActivity.this);
                        }
                        // 满一页时才能加载更多
                        xListView.setPullLoadEnable(TransactionDBUtil.insertJSONArray(TransactionActivity.this, response.getJSONArray("transactions")));
                        // Redrawing from the database keeps the rows of earlier pages, which the
                        // response alone does not contain.
                        initData();
                    } else {
                        // A non-200 status is shown through ErrorCodeUtil with the server's own
                        // message, and the local table is left unchanged.
                        new ErrorCodeUtil(TransactionActivity.this).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; the indicators were already stopped
                    // above.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
                new ErrorCodeUtil(TransactionActivity.this).showVolleyError(error);
            }
        });
        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }
}
