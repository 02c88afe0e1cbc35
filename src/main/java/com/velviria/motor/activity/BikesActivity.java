/*
 * Lists the bikes from the local store's nearby query and hands the user's choice back to the
 * calling screen as an activity result. loadData fills bikesList before the adapter is attached,
 * and the item click handler reads from that same list. A row tap returns the Bike and its index
 * in the full stored list. When the adapter calls rent, the confirm listener returns the bike's
 * serial instead. Pull-to-refresh and load-more are turned off, so the list is filled once per
 * creation, and the empty view shows when it has no rows.
 */
package com.velviria.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.velviria.motor.R;
import com.velviria.motor.adapter.BikesAdapter;
import com.velviria.motor.db.Bike;
import com.velviria.motor.db.BikeDBUtil;
import com.velviria.motor.ui.xlistview.XListView;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import zhangphil.iosdialog.widget.b_2;

public class BikesActivity extends BaseActivity implements BikesAdapter.BikeCallback {
    private Button activity_bikes_back_btn;
    private XListView bikes_listview;
    private BikesAdapter bikesAdapter;
    /**
     * Holds the nearby query result; the adapter gets this same list, so row positions (minus the
     * header) index into it.
     */
    private List<Bike> bikesList;
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bikes);
        initView();
        addListener();
        loadData();
    }

    void initView() {
        activity_bikes_back_btn = findViewById(R.id.activity_bikes_back_btn);
        bikes_listview = findViewById(R.id.bikes_xlistview);
        empty_view = findViewById(R.id.empty_view_rl);
        bikes_listview.setEmptyView(empty_view);
    }

    void addListener() {
        activity_bikes_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });

        bikes_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With no bikes the only clickable row is the header, so this guard stops a
                // get(-1) on the empty list.
                if (bikesList.size() > 0) {
                    // position 0 is taken by the list header
                    Bike bike = bikesList.get(position-1);
                    Intent mIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bike", bike);
                    // The index is looked up in the full stored list, not the nearby list, using
                    // Bike.equals; indexOf yields -1 if that list has no equal bike.
                    bundle.putInt("position", BikeDBUtil.queryList(BikesActivity.this).indexOf(bike));
                    mIntent.putExtras(bundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
                }
            }
        });
    }

    void loadData() {
        bikesList = new ArrayList<>();
        bikesList.addAll(BikeDBUtil.queryNearByList(BikesActivity.this));
        // The third adapter argument is true only when the stored token is non-empty.
        if (StringUtil.isEmpty(MyPreference.getInstance(BikesActivity.this).getToken())) {
            bikesAdapter = new BikesAdapter(BikesActivity.this, bikesList, false, this);
        } else {
            bikesAdapter = new BikesAdapter(BikesActivity.this, bikesList, true, this);
        }
        bikes_listview.setAdapter(bikesAdapter);
        bikesAdapter.notifyDataSetChanged();
        // Both pull gestures are disabled, so the list changes only through a new loadData call.
        bikes_listview.setPullRefreshEnable(false);
        bikes_listview.setPullLoadEnable(false);

    }

    @Override
    public void rent(final Bike bike) {
        // The b_2 chain gets the id zero-padded to six digits, the battery level with one decimal
        // and a percent sign, and the mileage divided by 1000 with a km suffix; for example id 42,
        // level 87 and mileage 12345 become 000042, 87.0% and 12.3km.
        new b_2(BikesActivity.this).a().a("确认租车？")
                .b(String.format("%06d", bike.getId()))
                .c(String.format("%.1f%%", (double) bike.getBattery_level()))
                .d(String.format("%.1fkm", bike.getMileage_left()/1000.0))
                .b("取消", new View.OnClickListener() {
                    // The listener given with the cancel label does nothing itself, so the screen
                    // stays open.
                    @Override
                    public void onClick(View v) {

                    }
                }).a("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("serial", bike.getSerial());
                // The id key is always put with a null value, so this result carries a serial and
                // an explicitly null id, unlike the row-tap result, which carries a bike and a
                // position.
                bundle.putString("id", null);
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        }).b();
    }
}
