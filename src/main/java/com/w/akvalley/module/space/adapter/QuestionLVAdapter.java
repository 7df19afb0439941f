/*
 * Shows question titles in a ListView, reusing row views through a holder kept in each row's tag.
 * Tapping a row opens LoadHtmlContentActivity with the question's id, its title and the content
 * type html_content_type_question as extras.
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
import com.w.akvalley.model.QuestionModel;

import java.util.List;

public class QuestionLVAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionModel> items;
    private LayoutInflater mInflater;

    public QuestionLVAdapter(Context context, List<QuestionModel> items) {
        this.context = context;
        this.items = items;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Only changes the reference; the list is redrawn after the caller notifies the adapter.
     */
    public void setItems(List<QuestionModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final QuestionModel item = items.get(position);
        QuestionLVHolder holder = null;

        // Only a new row is inflated and searched for its views; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_question, null);
            holder = new QuestionLVHolder();

            holder.questionNameTV = (TextView) convertView.findViewById(R.id.questionNameTV);
            holder.questionRL = (RelativeLayout) convertView.findViewById(R.id.questionRL);

            convertView.setTag(holder);
        } else {
            holder = (QuestionLVHolder) convertView.getTag();
        }

        if (item != null) {
            holder.questionNameTV.setText(item.title);
            // The listener is replaced on every bind, so a recycled row opens the question it now
            // shows, not the one it showed before.
            holder.questionRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("html_content_id", item.id);
                    intent.putExtra("html_content_title", item.title);
                    intent.putExtra("html_content_type", "html_content_type_question");
                    intent.setClass(context, LoadHtmlContentActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }


    /**
     * Keeps the title text and the clickable row container found when the row was inflated.
     */
    public class QuestionLVHolder {
        TextView questionNameTV;
        RelativeLayout questionRL;
    }
}
