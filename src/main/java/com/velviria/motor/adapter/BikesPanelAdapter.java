/*
 * Binds Bike records to compact panel rows built from item_bike_panel, reusing recycled rows
 * through a ViewHolder stored as the view tag. Each row shows the six-digit id, the battery level
 * on an arc and as text, and remaining mileage in kilometres without a unit suffix. The adapter
 * reads the passed list directly, so later changes to it show up once the view refreshes.
 */
package com.velviria.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.velviria.motor.R;
import com.velviria.motor.db.Bike;

import java.util.List;

public class BikesPanelAdapter extends BaseAdapter
{

	private List<Bike> data;
	private LayoutInflater mInflater;
	private Context context;

	public BikesPanelAdapter(Context context, List<Bike> data)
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
		// Returns the position as the id, so ids are not stable when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Inflates and looks up child views only for new rows; recycled rows reuse the cached
		// holder.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bike_panel, null);
			holder.item_bike_panel_id_tv = (TextView) convertView.findViewById(R.id.item_bike_panel_id_tv);
			holder.item_bike_panel_endurance_tv = (TextView) convertView.findViewById(R.id.item_bike_panel_endurance_tv);
			holder.item_bike_panel_electric_progress = (ArcProgress) convertView.findViewById(R.id.item_bike_panel_electric_progress);
			holder.item_bike_panel_electric_tv = (TextView) convertView.findViewById(R.id.item_bike_panel_electric_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Bike bike = data.get(position);
		holder.item_bike_panel_id_tv.setText(String.format("%06d", bike.getId()));
		holder.item_bike_panel_electric_progress.setProgress(bike.getBattery_level());
		holder.item_bike_panel_electric_tv.setText(String.format("%d", bike.getBattery_level()));
		// Divides mileage by 1000 and shows one decimal with no unit, e.g. 12400 shows as 12.4.
		holder.item_bike_panel_endurance_tv.setText(String.format("%.1f", bike.getMileage_left() / 1000.0));

		return convertView;
	}

	private class ViewHolder
	{
		TextView item_bike_panel_id_tv;
		TextView item_bike_panel_endurance_tv;
		ArcProgress item_bike_panel_electric_progress;
		TextView item_bike_panel_electric_tv;
	}

}
