/*
 * Adapts a list of AppointmentModel time slots to cells built from a layout the caller chooses,
 * showing each slot's timeStr on a grey background when isReserve is set and a white one
 * otherwise. ViewHolder looks up the three child views once, and onBindViewHolder sets text,
 * background and the right-edge line for each position.
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.AppointmentModel;

import java.util.List;

/**
 * <pre>
 *     package : com.w.akvalley.module.space.adapter
 *     describe :订场时间列表
 * </pre>
 */
public class TimeRecyclerAdapter extends RecyclerView.Adapter<TimeRecyclerAdapter.ViewHolder> {

    private List<AppointmentModel> items;

    private int itemLayout;

    private Context context;

    public TimeRecyclerAdapter(Context context, List<AppointmentModel> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.context = context;
    }

    /**
     * Swaps the reference without any notify call, so the caller has to trigger the refresh.
     */
    public void setItems(List<AppointmentModel> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppointmentModel item = items.get(position);
        if (item != null) {
            holder.tv_time.setText(item.timeStr);
            if (item.isReserve){
                // Both branches set a background, so a recycled cell never keeps the colour of the
                // slot it showed before.
                holder.timeLL.setBackgroundResource(R.color.color_E9E9E9);
            }else {
                holder.timeLL.setBackgroundResource(R.color.white);
            }
            // Only the last slot shows the right-edge line; with 5 slots only position 4 shows it,
            // and every other position hides it with GONE, which also drops its space.
            if(position==items.size()-1){
                holder.itemTimeRightLineLL.setVisibility(View.VISIBLE);
            }else{
                holder.itemTimeRightLineLL.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cells are created or bound.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time;
        public LinearLayout timeLL;
        public LinearLayout itemTimeRightLineLL;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            timeLL = (LinearLayout) itemView.findViewById(R.id.timeLL);
            itemTimeRightLineLL = (LinearLayout) itemView.findViewById(R.id.itemTimeRightLineLL);
        }
    }
}
