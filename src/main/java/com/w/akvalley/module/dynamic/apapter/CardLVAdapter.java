/*
 * A ListView adapter for choosing a card, where each row shows the name and the price with a "￥"
 * prefix. Tapping a row returns that CardModel to the caller as the "cardModel" extra with
 * RESULT_OK and finishes the screen. The adapter's context must be a CardListActivity, because the
 * click handler casts it to one.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.CardModel;
import com.w.akvalley.module.me.CardListActivity;

import java.util.List;

public class CardLVAdapter extends BaseAdapter {
    private List<CardModel> items;
    private LayoutInflater mInflater;
    private Context context;

    public CardLVAdapter(Context context, List<CardModel> items) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    public void setItems(List<CardModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        UserLVHolder holder = null;
        // final so the click listener can return this row's card.
        final CardModel item = items.get(i);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_card, null);
            holder = new UserLVHolder();
            holder.cardRL = (RelativeLayout) convertView.findViewById(R.id.cardRL);
            holder.priceTV = (TextView) convertView.findViewById(R.id.priceTV);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            convertView.setTag(holder);
        } else {
            holder = (UserLVHolder) convertView.getTag();
        }
        if (item != null) {
            holder.nameTV.setText(item.name);
            // The price is appended after "￥" without any number formatting.
            holder.priceTV.setText("￥" + item.price);
            holder.cardRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // For this putExtra call to compile, CardModel must be Serializable or
                    // Parcelable; the result then goes to whichever activity started
                    // CardListActivity for a result.
                    intent.putExtra("cardModel", item);
                    ((CardListActivity)context).setResult(Activity.RESULT_OK, intent);
                    ((CardListActivity)context).finish();
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row, name and price views through the tag; despite its name, it holds card views.
     */
    public class UserLVHolder {
        RelativeLayout cardRL;
        TextView nameTV;
        TextView priceTV;
    }
}
