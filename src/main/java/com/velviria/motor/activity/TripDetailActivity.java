/*
 * Shows one trip from the local ride table as a single formatted text, found by the "ride_id" long
 * extra; nothing is fetched from the network.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.db.DBManager;
import com.velviria.motor.db.Ride;
import com.velviria.motor.db.RideDao;
import com.velviria.motor.utils.TimeUtil;

/**
 * 行程详情页面：本地行程表中 extra "ride_id" 的那次行程
 */
public class TripDetailActivity extends BaseActivity {

    private TextView activity_trip_detail_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);
        initView();
        initData();
    }

    void initView() {
        activity_trip_detail_tv = (TextView) findViewById(R.id.activity_trip_detail_tv);
        findViewById(R.id.activity_trip_detail_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void initData() {
        // If the extra is missing, the id is 0, which is looked up like any other id.
        long rideId = getIntent().getLongExtra("ride_id", 0);
        // greenDAO's unique() returns the one matching row or null, and throws if more than one
        // row matches.
        Ride ride = DBManager.getInstance(this).getDaoSessionReadable().getRideDao().queryBuilder()
                .where(RideDao.Properties.Id.eq(rideId)).unique();
        // When no row matches, the text view keeps its layout text; the duration is derived from
        // the start and end times through TimeUtil, and a fee of 350 is formatted as 3.5.
        if (ride != null) {
            // 金额以分为单位
            activity_trip_detail_tv.setText(getString(R.string.screens_trip_detail, ride.getBike_id(),
                    ride.getTime_from(), ride.getTime_to(),
                    TimeUtil.getStrTimeExpend(TimeUtil.getMillsExpend(ride.getTime_from(), ride.getTime_to())),
                    ride.getDistance(), ride.getFee() / 100.0, ride.getDiscount_fee() / 100.0, ride.getPoints()));
        }
    }
}
