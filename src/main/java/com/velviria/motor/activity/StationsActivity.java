/*
 * Lists the stations stored in the local table and returns the tapped one to the caller.
 * stationList is read once in onCreate and given to StationsAdapter, and the click handler indexes
 * the same list by position, so rows and results stay matched. The list is not refreshed while the
 * screen is open.
 */
package com.velviria.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velviria.motor.R;
import com.velviria.motor.adapter.StationsAdapter;
import com.velviria.motor.db.Station;
import com.velviria.motor.db.StationDBUtil;

import java.util.List;

/**
 * 停车点列表：点选后返回停车点的 lat、lng 和 name
 */
public class StationsActivity extends BaseActivity {

    private List<Station> stationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations);
        stationList = StationDBUtil.queryList(this);
        ListView listView = (ListView) findViewById(R.id.activity_stations_lv);
        listView.setAdapter(new StationsAdapter(this, stationList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Station station = stationList.get(position);
                Intent intent = new Intent();
                intent.putExtra("lat", station.getLat());
                intent.putExtra("lng", station.getLng());
                intent.putExtra("name", station.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Leaving through back sets no result, so the caller receives RESULT_CANCELED with no
        // extras.
        findViewById(R.id.activity_stations_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
