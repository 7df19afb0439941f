/*
 * Shows topics as a grid of text cells where at most one topic is chosen at a time, and tracks the
 * choice by topic id. Each bind compares the cell's topic id with the stored id to set its
 * selected look. A tap stores the tapped topic's id and redraws the whole grid. getSelectTopicId
 * reports the choice, and clear removes it.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.TopicModel;

import java.util.List;

/**
 * 话题GV适配器
 */
public class TopicGVAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<TopicModel> topicModels;
    /**
     * Id of the chosen topic, or null when none; an id matching no listed topic simply leaves
     * every cell unselected.
     */
    private String topicId;

    public TopicGVAdapter(Context context, List<TopicModel> topicModels, String topicId) {
        this.context = context;
        this.topicModels = topicModels;
        this.topicId = topicId;
        mInflater = LayoutInflater.from(context);
    }

    public String getSelectTopicId() {
        return topicId;
    }

    /**
     * Nulling the id unmarks every cell on the redraw, since the equals check in getView cannot
     * match null.
     */
    public void clear() {
        topicId = null;
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference only; call notifyDataSetChanged afterwards for the grid to show it.
     */
    public void setTopicModels(List<TopicModel> topicModels) {
        this.topicModels = topicModels;
    }

    @Override
    public int getCount() {
        return topicModels != null ? topicModels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return topicModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final TopicModel topicModel = topicModels.get(i);
        HobbyGVHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_hobby, null);
            holder = new HobbyGVHolder();
            holder.hobbyNameTV = view.findViewById(R.id.hobbyNameTV);
            view.setTag(holder);
        } else {
            holder = (HobbyGVHolder) view.getTag();
        }

        if (topicModel != null) {
            // Setting selected in both branches resets recycled cells that last showed the chosen
            // topic.
            if (topicModel.id != null &&  topicModel.id.equals(topicId)) {
                holder.hobbyNameTV.setSelected(true);
            } else {
                holder.hobbyNameTV.setSelected(false);
            }
            holder.hobbyNameTV.setText(topicModel.name);
            holder.hobbyNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap always selects; tapping the chosen topic again keeps it chosen.
                    topicId = topicModel.id;
                    notifyDataSetChanged();

                }
            });
        }
        return view;
    }


    public class HobbyGVHolder {
        TextView hobbyNameTV;
    }
}
