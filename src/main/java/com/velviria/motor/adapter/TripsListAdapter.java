/*
 * Binds Ride records to rows of item_my_trip, showing the bike id, creation time, ride duration in
 * minutes and fee. Recycled rows reuse a ViewHolder kept in the view tag. Duration comes from
 * TimeUtil.getMinutesExpend applied to the ride's start and end times, and the context supplies
 * the minutes suffix.
 */
package com.velviria.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.db.Ride;
import com.velviria.motor.utils.TimeUtil;

import java.util.List;

public class TripsListAdapter extends BaseAdapter
{

	private List<Ride> data;
	private LayoutInflater mInflater;
	private Context context;

	public TripsListAdapter(Context context, List<Ride> data)
	{
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Only a null convertView triggers inflation and the view lookups.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_trip, null);
			holder.item_trip_motor_id_tv = (TextView) convertView.findViewById(R.id.item_trip_motor_id_tv);
			holder.item_trip_time_tv = (TextView) convertView.findViewById(R.id.item_trip_time_tv);
			holder.item_trip_duration_tv = (TextView) convertView.findViewById(R.id.item_trip_duration_tv);
			holder.item_trip_cost_tv = (TextView) convertView.findViewById(R.id.item_trip_cost_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Ride ride = data.get(position);

		// The bike id is zero-padded to six digits, e.g. 7 becomes 000007.
		holder.item_trip_motor_id_tv.setText(String.format("%06d", ride.getBike_id()));
		// The creation value is shown exactly as the Ride returns it, without reformatting.
		holder.item_trip_time_tv.setText(ride.getCreated());

		holder.item_trip_duration_tv.setText(TimeUtil.getMinutesExpend(ride.getTime_from(), ride.getTime_to()) + context.getString(R.string.min));
		// The fee is divided by 100 and printed with two decimals, e.g. 1250 shows as 12.50.
		holder.item_trip_cost_tv.setText(String.format("%.2f", ride.getFee() / 100.0));

		return convertView;
	}

	private class ViewHolder
	{
		TextView item_trip_motor_id_tv;
		TextView item_trip_time_tv;
		TextView item_trip_duration_tv;
		TextView item_trip_cost_tv;
	}

}
