/*
 * Searches places by keyword with the AMap POI search and returns the chosen place to the caller.
 * When the input is empty, the list shows stored Search rows flagged as history. Each non-empty
 * edit starts an asynchronous POI query in the city from the cityCode extra, and onPoiSearched
 * turns the results into unsaved Search objects. searchList holds the objects behind the adapter
 * rows, so a click saves that item as history with insertOrReplace and returns lat, lng and title.
 */
package com.velviria.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.poisearch.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velviria.motor.R;
import com.velviria.motor.db.DBManager;
import com.velviria.motor.db.Search;
import com.velviria.motor.db.SearchDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索：输入为空时显示搜索历史，点选后返回 lat、lng、title 并记入历史
 */
public class SearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private ArrayAdapter<String> adapter;
    private List<Search> searchList = new ArrayList<>();
    /**
     * Holds the latest trimmed input; onPoiSearched checks it to drop results that arrive after
     * the field was cleared.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        showHistory();
    }

    void initView() {
        ListView listView = (ListView) findViewById(R.id.activity_search_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History rows and fresh POI results both pass through here. Picking a result adds
                // it to history, and picking a history row writes it again.
                Search search = searchList.get(position);
                search.setIsHistory(true);
                getSearchDao().insertOrReplace(search);
                Intent intent = new Intent();
                intent.putExtra("lat", search.getLatitude());
                intent.putExtra("lng", search.getLongitude());
                intent.putExtra("title", search.getTitle());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.activity_search_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((EditText) findViewById(R.id.activity_search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                // Clearing the field switches back to history at once, without waiting for a
                // query.
                if (keyword.length() == 0) {
                    showHistory();
                } else {
                    // A new PoiSearch is made for each edit, so typing several characters starts
                    // several queries, and each answers onPoiSearched.
                    PoiSearch poiSearch = new PoiSearch(SearchActivity.this,
                            new PoiSearch.Query(keyword, "", getIntent().getStringExtra("cityCode")));
                    poiSearch.setOnPoiSearchListener(SearchActivity.this);
                    poiSearch.searchPOIAsyn();
                }
            }
        });
    }

    SearchDao getSearchDao() {
        // Uses the writable session because item clicks write history through this DAO.
        return DBManager.getInstance(this).getDaoSessionWritable().getSearchDao();
    }

    void showHistory() {
        showList(getSearchDao().queryBuilder().where(SearchDao.Properties.IsHistory.eq(true)).list());
    }

    /**
     * searchList is swapped together with the rows so positions keep matching.
     */
    void showList(List<Search> list) {
        searchList = list;
        adapter.clear();
        for (Search search : list) {
            adapter.add(search.getTitle());
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        // 只显示当前输入的结果
        if (errorCode != 1000 || keyword.length() == 0) {
            // An error code other than 1000, or a field that has since been cleared, leaves the
            // current list, such as history, untouched.
            return;
        }
        // Results are built with the last flag false, so they are stored only once clicked, when
        // onItemClick sets it to true.
        List<Search> list = new ArrayList<>();
        for (PoiItem item : result.getPois()) {
            list.add(new Search(item.getPoiId(), item.getLatLonPoint().getLongitude(), item.getLatLonPoint().getLatitude(),
                    item.getTitle(), item.getSnippet(), false));
        }
        showList(list);
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int errorCode) {
    }
}
