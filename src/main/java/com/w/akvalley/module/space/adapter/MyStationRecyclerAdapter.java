/*
 * Binds workstation orders (MyOrder) to RecyclerView rows built from a layout passed in, showing
 * the space name, the date span with the number of workstations, and a status label. The status
 * label also serves as the cancel control. When an order can be cancelled, a tap shows a progress
 * dialog if the host is StationActivity and calls MyStationPresenter.cancelOrder with the order
 * id; for other orders a tap does nothing.
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.module.space.station.MyStationPresenter;
import com.w.akvalley.module.space.station.StationActivity;
import com.w.akvalley.util.DateUtil;

import java.util.List;

public class MyStationRecyclerAdapter extends RecyclerView.Adapter<MyStationRecyclerAdapter.ViewHolder> {
    private List<MyOrder> items;
    /**
     * Layout inflated for each row; it must contain spaceTV, timeTV and statusTV, which the
     * ViewHolder looks up.
     */
    private int itemLayout;
    private Context context;
    private MyStationPresenter myStationPresenter;

    public MyStationRecyclerAdapter(Context context, List<MyOrder> items, int itemLayout,MyStationPresenter myStationPresenter) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.context = context;
        this.myStationPresenter = myStationPresenter;
    }

    /**
     * Swaps the list reference only; the caller must notify the adapter for the rows to refresh.
     */
    public void setItems(List<MyOrder> items) {
        this.items = items;
    }

    @Override
    public MyStationRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyOrder item = items.get(position);

        if (item != null) {

            if (item.space != null) {
                // The space name is inserted into the text_my_reserve_space format string.
                holder.spaceTV.setText(String.format(context.getResources().getString(R.string.text_my_reserve_space), item.space.name));
            }
            // The inline format takes the start date, the end date and item.num, with both dates
            // formatted by DateUtil.getMM_ddDate. The count is turned into a string with + "" so
            // that it fills the %3$s placeholder.
            holder.timeTV.setText(String.format("从%1$s到%2$s 共%3$s个工位", DateUtil.getMM_ddDate(item.startTime), DateUtil.getMM_ddDate(item.endTime), item.num + ""));
            // canCancel takes precedence over status. Otherwise status 1, 2 and 8 map to unpaid,
            // paid and invalid, and any other status clears the text.
            if (item.canCancel) {
                holder.statusTV.setText(R.string.text_cancel_reserve);
            } else {
                switch (item.status) {
                    case Constants.order_status_unpaid:
                        holder.statusTV.setText(R.string.text_no_pay);
                        break;
                    case Constants.order_status_paid:
                        holder.statusTV.setText(R.string.text_payed);
                        break;
                    case Constants.order_status_expired:
                        holder.statusTV.setText(R.string.text_invlid);
                        break;
                    default:
                        holder.statusTV.setText("");
                        break;
                }
            }

            holder.statusTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 能取消才可以取消
                    if(item.canCancel){
                        // The dialog is shown only when the context is a StationActivity; the
                        // cancel request is sent either way.
                        if(context instanceof StationActivity){
                            ((StationActivity)context).showProgressDialog();
                        }
                        myStationPresenter.cancelOrder(item.id);
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView spaceTV, timeTV, statusTV;

        public ViewHolder(View view) {
            super(view);
            spaceTV = (TextView) view.findViewById(R.id.spaceTV);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            statusTV = (TextView) view.findViewById(R.id.statusTV);
        }
    }
}
