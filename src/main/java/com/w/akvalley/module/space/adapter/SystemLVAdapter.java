/*
 * Binds a list of RuleModel entries to rows that show each rule's title, and opens
 * LoadHtmlContentActivity when a row is tapped. getView inflates item_question only for a new row
 * and keeps its two child views in a RuleLVHolder stored as the row's tag, so a recycled row only
 * gets new text and a new listener. The intent carries the rule's id and title plus the fixed type
 * "html_content_type_rule".
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.LoadHtmlContentActivity;
import com.w.akvalley.model.RuleModel;

import java.util.List;

public class SystemLVAdapter extends BaseAdapter {

    private Context context;
    private List<RuleModel> items;
    /***
     * 界面设定器，将定义转换成View
     */
    private LayoutInflater mInflater;

    public SystemLVAdapter(Context context, List<RuleModel> items) {
        this.context = context;
        this.items = items;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference; the caller has to call notifyDataSetChanged for the list view
     * to show the new rows.
     */
    public void setItems(List<RuleModel> items) {
        this.items = items;
    }

    public class RuleLVHolder {
        RelativeLayout questionRL;
        TextView questionNameTV;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows until a list is set.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RuleModel item = items.get(position);

        RuleLVHolder holder;
        // A null convertView means a new row that needs inflating; otherwise the holder set as its
        // tag on first inflation is read back.
        if (convertView == null) {
            // 获取组件布局
            convertView = mInflater.inflate(R.layout.item_question, null);
            // 初始化组件
            holder = new RuleLVHolder();
            holder.questionNameTV = (TextView) convertView.findViewById(R.id.questionNameTV);
            holder.questionRL = (RelativeLayout) convertView.findViewById(R.id.questionRL);

            convertView.setTag(holder);
        } else {
            holder = (RuleLVHolder) convertView.getTag();
        }
        if (item != null) {
            holder.questionNameTV.setText(item.title);

            // A new listener on every bind captures this position's item, so a recycled row opens
            // the rule it now shows.
            holder.questionRL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("html_content_id", item.id);
                    intent.putExtra("html_content_title", item.title);
                    intent.putExtra("html_content_type", "html_content_type_rule");
                    intent.setClass(context, LoadHtmlContentActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;

    }
}
