/*
 * Shows spaces as a grid of text cells where at most one can be chosen, and keeps the chosen
 * space's id in a field. getView marks the cell whose id matches that field as selected. A tap on
 * any cell replaces the id and redraws every cell. clear drops the choice, and callers read the
 * result through getSelectSpaceId.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.SpaceModel;

import java.util.List;

/**
 * 空间GV适配器
 */
public class SpaceGVAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<SpaceModel> spaceModels;
    private String spaceId;

    public SpaceGVAdapter(Context context, List<SpaceModel> spaceModels, String spaceId) {
        this.context = context;
        this.spaceModels = spaceModels;
        this.spaceId = spaceId;
        mInflater = LayoutInflater.from(context);
    }

    public String getSelectSpaceId() {
        return spaceId;
    }

    /**
     * With the id set to null no cell is marked, because getView checks the model id for null and
     * null never equals a non-null id.
     */
    public void clear() {
        spaceId = null;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the list reference; the grid shows the new spaces after notifyDataSetChanged,
     * which this method does not call.
     */
    public void setSpaceModels(List<SpaceModel> spaceModels) {
        this.spaceModels = spaceModels;
    }

    @Override
    public int getCount() {
        return spaceModels != null ? spaceModels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return spaceModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final SpaceModel spaceModel = spaceModels.get(i);
        HobbyGVHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_hobby, null);
            holder = new HobbyGVHolder();
            holder.hobbyNameTV = view.findViewById(R.id.hobbyNameTV);
            view.setTag(holder);
        } else {
            holder = (HobbyGVHolder) view.getTag();
        }

        if (spaceModel != null) {
            // Both branches are needed because a recycled cell may still carry the selected state
            // of the space it showed before.
            if (spaceModel.id != null &&  spaceModel.id.equals(spaceId)) {
                holder.hobbyNameTV.setSelected(true);
            } else {
                holder.hobbyNameTV.setSelected(false);
            }
            holder.hobbyNameTV.setText(spaceModel.name);
            holder.hobbyNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already chosen cell leaves it chosen; there is no
                    // tap-to-deselect, only clear resets the choice.
                    spaceId = spaceModel.id;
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
