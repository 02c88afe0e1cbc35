/*
 * Expandable-list adapter with one group row per station, showing its name, and one child row per
 * motor of that station. A child row shows the motor's id and details and has a rent button, which
 * passes the motor id as a string to the callback given in the constructor. A station with a null
 * motor list counts as having no children.
 */
package com.velviria.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.db.Motor;
import com.velviria.motor.db.Station;

import java.util.List;

/**
 * Stations as groups, each with its motors as children; a motor's rent button reports its id.
 */
public class MotorListAdapter extends BaseExpandableListAdapter {

    /**
     * Called with the motor id converted to a decimal string.
     */
    public interface MotorListCallback {
        void rent(String motorId);
    }

    private Context context;
    private List<Station> data;
    /**
     * Called without a null check from every rent button, so the constructor must be given a
     * non-null callback.
     */
    private MotorListCallback callback;

    public MotorListAdapter(Context context, List<Station> data, MotorListCallback callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Motor> motors = data.get(groupPosition).getMotors();
        // A null motor list counts as zero children, so the station is still shown, with nothing
        // to expand.
        return motors == null ? 0 : motors.size();
    }

    @Override
    public Station getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Motor getChild(int groupPosition, int childPosition) {
        // Called only for positions below getChildrenCount, so a null motor list is never
        // dereferenced here.
        return data.get(groupPosition).getMotors().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, not entity ids, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_motor_list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_motor_group_name_tv)).setText(getGroup(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_motor_list_child, parent, false);
        }
        // Final so the click listener below can capture this row's motor.
        final Motor motor = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.item_motor_child_id_tv)).setText(String.valueOf(motor.getId()));
        ((TextView) convertView.findViewById(R.id.item_motor_child_info_tv)).setText(context.getString(R.string.motor_list_info,
                motor.getBattery(), motor.getMileage(), motor.getDistance(), motor.getStatus()));
        Button rent = (Button) convertView.findViewById(R.id.item_motor_child_rent_btn);
        // The listener is replaced on each call, so a recycled row rents the motor it now shows.
        rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.rent(String.valueOf(motor.getId()));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
