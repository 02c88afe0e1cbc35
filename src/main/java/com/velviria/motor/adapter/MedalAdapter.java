/*
 * RecyclerView adapter drawing one medal per Level, with its name and an icon loaded by Glide. The
 * medal whose level id equals the value given to setCurrentLevel is fully opaque, and every other
 * medal is drawn at 40% opacity.
 */
package com.velviria.motor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velviria.motor.R;
import com.velviria.motor.db.Level;

import java.util.List;

/**
 * A row of level medals; the current level is shown in full, the others faded.
 */
public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.ViewHolder> {
    private Context context;
    private List<Level> data;
    /**
     * Starts at 0, so until setCurrentLevel is called, only a level with id 0 would be shown in
     * full.
     */
    private int currentLevel;

    public MedalAdapter(Context context, List<Level> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Does not notify the view; rows already bound keep their old opacity until they are bound
     * again.
     */
    public void setCurrentLevel(int levelId) {
        currentLevel = levelId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_medal, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Level level = data.get(position);
        holder.item_medal_name_tv.setText(level.getName());
        // Glide loads the icon asynchronously, and a new load into a recycled view replaces the
        // earlier request for that view.
        Glide.with(context).load(level.getIcon_url()).into(holder.item_medal_iv);
        // Opacity is set in both cases because holders are recycled; setting only one case would
        // leave a faded or full row from a previous bind.
        holder.itemView.setAlpha(level.getId() == currentLevel ? 1f : 0.4f);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_medal_iv;
        TextView item_medal_name_tv;

        ViewHolder(View view) {
            super(view);
            item_medal_iv = (ImageView) view.findViewById(R.id.item_medal_iv);
            item_medal_name_tv = (TextView) view.findViewById(R.id.item_medal_name_tv);
        }
    }
}
