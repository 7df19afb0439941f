/*
 * Lists topics as rows where the user picks one topic or none, and tracks the choice by row
 * position rather than by id. A tap updates only the views involved instead of redrawing the list.
 * The previously chosen view is deselected and the tapped view is selected. getSelectTopic maps
 * the stored position back to a topic.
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
 * 话题LV适配器
 */
public class TopicLVAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<TopicModel> items;
    /**
     * -1 means no topic is chosen; otherwise it is an index into items.
     */
    private int currentSelectPosition = -1;
    /**
     * Holds the selected row's view so only it needs deselecting when another row is chosen;
     * getView sets each reused row's selected state and points this at the selected topic's row.
     */
    private View currentSelectView;

    public TopicLVAdapter(Context context, List<TopicModel> items) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns null while no row is chosen, for example after the user taps the chosen row a second
     * time.
     */
    public TopicModel getSelectTopic() {
        return currentSelectPosition != -1 ? items.get(currentSelectPosition) : null;
    }

    /**
     * Swaps the reference only and keeps currentSelectPosition, so the stored index is then read
     * against the new list.
     */
    public void setItems(List<TopicModel> items) {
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        TopicModel model = items.get(i);
        TopicLVHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_topic, null);
            holder = new TopicLVHolder();
            holder.topicTV = view.findViewById(R.id.topicTV);
            view.setTag(holder);
        } else {
            holder = (TopicLVHolder) view.getTag();
        }

        if (model != null) {
            holder.topicTV.setText(model.name);
            // With currentSelectPosition at -1 no index matches, so every bound row is shown
            // unselected.
            holder.topicTV.setSelected(i == currentSelectPosition);
            if (i == currentSelectPosition) {
                currentSelectView = holder.topicTV;
            }
            holder.topicTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // First choice: nothing was chosen yet, so the tapped row becomes both the
                    // stored position and the stored view.
                    if (currentSelectPosition == -1) {
                        currentSelectPosition = i;
                        currentSelectView = view;
                        currentSelectView.setSelected(true);
                    } else if (currentSelectPosition == i) {
                        if (view.isSelected()) {
                            currentSelectView = null;
                            currentSelectPosition = -1;
                            view.setSelected(false);
                        } else {
                            currentSelectView = view;
                            currentSelectPosition = i;
                            currentSelectView.setSelected(true);
                        }

                    } else {
                        // Switching rows: with row 2 chosen and row 5 tapped, row 2's stored view
                        // is deselected first, then position 5 and its view are stored and marked.
                        if (currentSelectView != null) {
                            currentSelectView.setSelected(false);
                        }
                        currentSelectView = view;
                        currentSelectPosition = i;
                        currentSelectView.setSelected(true);
                    }
                }
            });
        }
        return view;
    }


    public class TopicLVHolder {
        TextView topicTV;
    }
}
