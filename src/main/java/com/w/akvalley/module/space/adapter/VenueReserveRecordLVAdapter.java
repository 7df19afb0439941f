/*
 * Shows reservation records (OrderDataModel) as rows with a time range and the booker's nickname
 * and job. getView reuses an item_reserve_record row through the VenueReserveRecordLVHolder tag,
 * then writes the time range and the user fields; rows have no click handling.
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.OrderDataModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.util.DateUtil;

import java.util.List;

public class VenueReserveRecordLVAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDataModel> items;
    /***
     * 界面设定器，将定义转换成View
     */
    private LayoutInflater mInflater;

    public VenueReserveRecordLVAdapter(Context context, List<OrderDataModel> items) {
        this.context = context;
        this.items = items;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setItems(List<OrderDataModel> items) {
        this.items = items;
    }

    public class VenueReserveRecordLVHolder {
        TextView despTV;
        TextView mumberNameTV;
        TextView timeTV;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDataModel item = items.get(position);

        VenueReserveRecordLVHolder holder;
        if (convertView == null) {
            // 获取组件布局
            convertView = mInflater.inflate(R.layout.item_reserve_record, null);
            // 初始化组件
            holder = new VenueReserveRecordLVHolder();
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            holder.mumberNameTV = (TextView) convertView.findViewById(R.id.mumberNameTV);
            holder.despTV = (TextView) convertView.findViewById(R.id.despTV);

            convertView.setTag(holder);
        } else {
            holder = (VenueReserveRecordLVHolder) convertView.getTag();
        }
        if (item != null) {
            // First fills the range through text_start_time_to_end_time, with both times passed
            // through DateUtil.getHHmmDate.
            holder.timeTV.setText(String.format(context.getResources().getString(R.string.text_start_time_to_end_time),
                    DateUtil.getHHmmDate(item.startTime),
                    DateUtil.getHHmmDate(item.endTime)));
            try {
                // Then overwrites it with the part after the first space of each time joined by
                // "~", e.g. "d 09:00" and "d 10:00" give "09:00~10:00". If either split fails, the
                // exception is swallowed and the formatted text from above stays.
                holder.timeTV.setText(item.startTime.split(" ")[1] + "~" + item.endTime.split(" ")[1]);
            }catch (Exception e){

            }
            // Name and job are set only when the order has a user, and cleared otherwise.
            UserInfoModel userInfo = item.user;
            if (userInfo != null) {
                holder.mumberNameTV.setText(userInfo.nickname);
                holder.despTV.setText(userInfo.job);
            } else {
                holder.mumberNameTV.setText("");
                holder.despTV.setText("");
            }
        }

        return convertView;

    }

}
