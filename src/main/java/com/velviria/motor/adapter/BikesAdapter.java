/*
 * Binds a list of Bike records to list rows, inflating item_motor_list only when no recycled row
 * is offered and caching the row's child views in a ViewHolder kept as its tag. Each row shows the
 * bike id, the battery level as both an arc and a number, remaining mileage in kilometres, and
 * distance in metres or kilometres. The list is read by reference, so the count and the rows
 * follow its current contents.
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

public class BikesAdapter extends BaseAdapter
{

	private List<Bike> data;
	private LayoutInflater mInflater;
	private Context context;
	private boolean enableRent;
	private BikeCallback mCallback;

	public BikesAdapter(Context context, List<Bike> data, boolean enableRent, BikeCallback callback)
	{
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		this.enableRent = enableRent;
		this.context = context;
		this.mCallback = callback;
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
		// Ids are just positions, so they shift whenever the list is reordered or changes size.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A null convertView means nothing can be recycled; otherwise the holder saved in the tag
		// avoids repeating the findViewById lookups.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_motor_list, null);
			holder.item_motor_list_id_tv = (TextView) convertView.findViewById(R.id.item_motor_list_id_tv);
			holder.item_motor_list_endurance_tv = (TextView) convertView.findViewById(R.id.item_motor_list_endurance_tv);
			holder.item_motor_list_distance_tv = (TextView) convertView.findViewById(R.id.item_motor_list_distance_tv);
			holder.item_motor_electric_progress = (ArcProgress) convertView.findViewById(R.id.item_motor_electric_progress);
			holder.item_motor_electric_tv = (TextView) convertView.findViewById(R.id.item_motor_electric_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Bike bike = data.get(position);
		// Zero-pads the id to six digits, e.g. 42 becomes 000042; longer ids print in full.
		holder.item_motor_list_id_tv.setText(String.format("%06d", bike.getId()));
		holder.item_motor_electric_progress.setProgress(bike.getBattery_level());
		holder.item_motor_electric_tv.setText(String.format("%d", bike.getBattery_level()));
		// Mileage is divided by 1000 and shown with one decimal, e.g. 12400 becomes 12.4km.
		holder.item_motor_list_endurance_tv.setText(String.format("%.1fkm", bike.getMileage_left() / 1000.0));
		// Below 1000 the distance prints as metres, e.g. 850.5 gives 850.50m; 1000 and above
		// switch to kilometres, so 1500 gives 1.50km.
		if (bike.getDistance() < 1000)
		{
			holder.item_motor_list_distance_tv.setText(String.format("%.2fm", bike.getDistance()));
		}
		else
		{  
			holder.item_motor_list_distance_tv.setText(String.format("%.2fkm", bike.getDistance() / 1000.0));
		}
		
		return convertView;
	}

	private class ViewHolder
	{
		TextView item_motor_list_id_tv;
		TextView item_motor_list_endurance_tv;
		TextView item_motor_list_distance_tv;
		ArcProgress item_motor_electric_progress;
		TextView item_motor_electric_tv;
	}

	public interface BikeCallback
	{
		public void rent(Bike bike);
	}
}
