/*
 * Lists stations as the groups of an expandable list, with their motors as children. The entries
 * are built locally in loadData, not fetched. stationList is handed to MotorListAdapter in
 * initView, and loadData then appends to it and notifies the adapter. When the user chooses to
 * rent, the adapter calls back through MotorListCallback, which opens the unlock screen and closes
 * this one. onCreate runs initView before addListener and loadData because both use the views and
 * adapter it creates.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.velviria.motor.R;
import com.velviria.motor.adapter.MotorListAdapter;
import com.velviria.motor.db.Motor;
import com.velviria.motor.db.Station;
import com.velviria.motor.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class MotorListActivity extends BaseActivity implements MotorListAdapter.MotorListCallback{

    private ExpandableListView motor_expandable_listview;
    private MotorListAdapter motorListAdapter;
    private Button activity_motor_list_back_btn;
    private List<Station> stationList;
    private View empty_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_list);
        initView();
        addListener();
        loadData();
    }

    void initView() {
        activity_motor_list_back_btn = (Button) findViewById(R.id.activity_motor_list_back_btn);
        motor_expandable_listview = (ExpandableListView) findViewById(R.id.motor_expandable_listview);		
		empty_view  = findViewById(R.id.empty_view_rl);
		
		// While the adapter has no groups, the empty view is shown in place of the list.
		motor_expandable_listview.setEmptyView(empty_view);

        // 准备数据
        stationList = new ArrayList<Station>();
        // 定义适配器
        motorListAdapter = new MotorListAdapter(this, stationList, this);
        motor_expandable_listview.setAdapter(motorListAdapter);
        motorListAdapter.notifyDataSetChanged();
    }

    void addListener() {
        activity_motor_list_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });

        motor_expandable_listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        motor_expandable_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });
    }
    void loadData(){
		try {

		    // Builds four stations (i = 1 to 4) with ids 20170002 to 20170005, each holding five
		    // motors (j = 1 to 5) with ids 201003 to 201007, so ids repeat across stations.
		    for (int i = 1; i < 5; i++) {

		        Station station = new Station(Long.valueOf(20170001 + i), "上海浦东新区站 - " + i);
		        List<Motor> motorList = new ArrayList<Motor>();

		        for (int j = 1; j < 6; j++) {
		            // i / j is integer division; for station 2 the five motors get 2, 1, 0, 0, 0
		            // in that position.
		            Motor motor = new Motor(Long.valueOf(201002 + j), station.getId(), null, i / j, i + j, j, (123.02131 + j), (92.12314 - j),
		                    "车辆可用");
		            motorList.add(motor);
		        }

		        station.setMotors(motorList);
		        stationList.add(station);
		        // Group indices are zero-based while i starts at 1, so i - 1 is the station just
		        // added.
		        motor_expandable_listview.expandGroup(i - 1);// 这个一定要有，否则就全部闭合了
		    }
		    motorListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	@Override
	public void rent(String motorId) {
		UIHelper.showUnlock(this);
		finish();
		
	}
    
}
