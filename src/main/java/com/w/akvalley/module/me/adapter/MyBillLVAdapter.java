/*
 * Supplies bill rows to a ListView from a list of MyOrder records. Each row inflates item_my_bill,
 * and its two text views are cached in a MyBillLVHolder stored as the view's tag, so recycled rows
 * skip the lookups. The first line shows a type-specific string resource formatted with the price,
 * and the second formats endTime. setItems only swaps the list reference, so callers must refresh
 * the adapter themselves for the list to redraw.
 */
package com.w.akvalley.module.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.model.MyOrder;

import java.util.List;

public class MyBillLVAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * May be null, in which case getCount reports zero rows; getItem and getView index it directly
     * and expect a non-null list.
     */
    private List<MyOrder> items;

    public MyBillLVAdapter(Context context, List<MyOrder> items) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    public void setItems(List<MyOrder> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids change whenever rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyOrder item = items.get(i);
        final MyBillLVHolder holder;
        // A null view means there is no recycled row, so a new one is inflated and its holder is
        // built once; otherwise the holder saved with setTag is reused.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_my_bill, null);
            holder = new MyBillLVHolder();
            holder.billTypeTV = view.findViewById(R.id.billTypeTV);
            holder.billTimeTV = view.findViewById(R.id.billTimeTV);
            view.setTag(holder);
        } else {
            holder = (MyBillLVHolder) view.getTag();
        }
        if (item != null) {
            // A type matching none of the five constants leaves billTypeTV with whatever text the
            // recycled row showed before.
            switch (item.type) {
                case Constants.type_bill_station:
                    // The price becomes text by string concatenation and is substituted into the
                    // resource's format pattern; a price of 30 passes "30".
                    holder.billTypeTV.setText(String.format(context.getString(R.string.text_bill_station), "" + item.price));
                    break;
                case Constants.type_bill_meeting_room:
                    holder.billTypeTV.setText(String.format(context.getString(R.string.text_bill_meeting_room), "" + item.price));
                    break;
                case Constants.type_bill_member:
                    holder.billTypeTV.setText(String.format(context.getString(R.string.text_bill_member), "" + item.price));
                    break;
                case Constants.type_bill_campaign:
                    holder.billTypeTV.setText(String.format(context.getString(R.string.text_bill_campaign), "" + item.price));
                    break;
                case Constants.type_bill_roadshow:
                    holder.billTypeTV.setText(String.format(context.getString(R.string.text_bill_roadshow), "" + item.price));
                    break;
            }
            // A null item skips both setText calls, so a recycled row keeps its previous texts.
            holder.billTimeTV.setText(String.format(context.getResources().getString(R.string.text_coupon_end_time), item.endTime));
        }

        return view;
    }

    public class MyBillLVHolder {
        TextView billTypeTV;
        TextView billTimeTV;
    }
}
