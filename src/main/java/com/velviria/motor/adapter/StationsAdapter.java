/*
 * Binds Station records to rows of item_station_list, showing each station's name, description and
 * a localized distance label. Rows are recycled through a ViewHolder kept in the view tag, so the
 * three text views are looked up once per inflated row. The context is kept for reading the
 * distance prefix and unit strings from resources.
 */
package com.velviria.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.db.Station;

import java.util.List;

public class StationsAdapter extends BaseAdapter
{

	private List<Station> data;
	private LayoutInflater mInflater;
	private Context context;

	public StationsAdapter(Context context, List<Station> data)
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
		// Position doubles as the item id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_station_list, null);
			holder.item_station_list_name_tv = (TextView) convertView.findViewById(R.id.item_station_list_name_tv);
			holder.item_station_list_description_tv = (TextView) convertView.findViewById(R.id.item_station_list_description_tv);
			holder.item_station_list_distance_tv = (TextView) convertView.findViewById(R.id.item_station_list_distance_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Station station = data.get(position);
		holder.item_station_list_name_tv.setText(station.getName());
		holder.item_station_list_description_tv.setText(station.getDescription());

		// Distance under 1000 is shown as metres, otherwise divided by 1000 as kilometres, both
		// with two decimals; e.g. 640 gives 640.00 plus the m string and 2300 gives 2.30 plus the
		// km string.
		if (station.getDistance() < 1000)
		{
			// The label is the distance_ prefix, the number and the unit string concatenated, so
			// word order is fixed by this code rather than by one format resource.
			holder.item_station_list_distance_tv.setText(context.getString(R.string.distance_) + String.format("%.2f", station.getDistance()) + context.getString(R.string.m));
		}
		else
		{
			holder.item_station_list_distance_tv.setText(context.getString(R.string.distance_) + String.format("%.2f", station.getDistance() / 1000.0) + context.getString(R.string.km));
		}
		return convertView;
	}

	private class ViewHolder
	{
		TextView item_station_list_name_tv;
		TextView item_station_list_description_tv;
		TextView item_station_list_distance_tv;
	}

}
