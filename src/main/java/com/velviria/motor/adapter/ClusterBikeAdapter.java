/*
 * RecyclerView adapter listing the bikes of one map cluster as cards with id, battery level,
 * remaining mileage and a reserve button. The caller fills it through clearData and addList;
 * neither method notifies the view, so the caller has to call a notify method itself. Tapping a
 * card reports the whole Bike, and the reserve button reports only its id. Each is sent through a
 * listener that may be absent.
 */
package com.velviria.motor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.db.Bike;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards for the bikes of a map cluster: id, battery, mileage and a reserve button.
 */
public class ClusterBikeAdapter extends RecyclerView.Adapter<ClusterBikeAdapter.ViewHolder> {

    /**
     * Receives the tapped card's view and the bike bound to it.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Bike bike);
    }

    /**
     * Receives the id of the bike whose reserve button was pressed.
     */
    public interface OnReserveClickListener {
        void onReserveClick(long bike_id);
    }

    private Context context;
    /**
     * The adapter's own list: addList copies the elements in, so the caller's list object is not
     * kept.
     */
    private List<Bike> data = new ArrayList<Bike>();
    private OnRecyclerViewItemClickListener onItemClickListener;
    private OnReserveClickListener onReserveClickListener;

    public ClusterBikeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the RecyclerView; the caller must do so after changing the data.
     */
    public void clearData() {
        data.clear();
    }

    public void addList(List<Bike> list) {
        data.addAll(list);
    }

    /**
     * @return null when position is outside the list
     */
    public Bike getItem(int position) {
        // Checks bounds instead of throwing: with three bikes, getItem(-1) and getItem(3) both
        // return null.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnReserveClickListener(OnReserveClickListener listener) {
        onReserveClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cluster_bike, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Bike bike = data.get(position);
        holder.item_cluster_bike_id_tv.setText(context.getString(R.string.cluster_bike_id, bike.getId()));
        holder.item_cluster_bike_battery_tv.setText(context.getString(R.string.cluster_bike_battery, bike.getBattery_level()));
        // Remaining mileage is divided by 1000 before formatting, so 12500 is shown as 12.5.
        holder.item_cluster_bike_mileage_tv.setText(context.getString(R.string.cluster_bike_mileage, bike.getMileage_left() / 1000.0));
        // Listeners are set again on every bind and capture this bike, so a recycled holder
        // reports the bike it now shows, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is simply ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, bike);
                }
            }
        });
        holder.item_cluster_bike_reserve_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the card tap, a missing listener turns the button into a no-op.
                if (onReserveClickListener != null) {
                    onReserveClickListener.onReserveClick(bike.getId());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_cluster_bike_id_tv;
        TextView item_cluster_bike_battery_tv;
        TextView item_cluster_bike_mileage_tv;
        Button item_cluster_bike_reserve_btn;

        ViewHolder(View view) {
            super(view);
            item_cluster_bike_id_tv = (TextView) view.findViewById(R.id.item_cluster_bike_id_tv);
            item_cluster_bike_battery_tv = (TextView) view.findViewById(R.id.item_cluster_bike_battery_tv);
            item_cluster_bike_mileage_tv = (TextView) view.findViewById(R.id.item_cluster_bike_mileage_tv);
            item_cluster_bike_reserve_btn = (Button) view.findViewById(R.id.item_cluster_bike_reserve_btn);
        }
    }
}
