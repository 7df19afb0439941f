/*
 * Fills a grid of team logos as square cells, where a model flagged isMore shows a fixed "more"
 * drawable instead of its logo. getView reuses an item_team row through the HobbyGVHolder tag,
 * sizes the image from the screen width, then loads the logo with rounded corners. Tapping a
 * normal cell opens TeamDetailActivity with the team's id under "teamId"; tapping the isMore cell
 * opens TeamActivity with no extras.
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.model.TeamModel;
import com.w.akvalley.module.space.team.TeamActivity;
import com.w.akvalley.module.space.team.TeamDetailActivity;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

/**
 * <pre>
 *     package : com.w.akvalley.module.space.adapter
 *     describe : 圈子列表
 * </pre>
 */
public class TeamGVAdapter extends BaseAdapter {

    private Context context;
    private List<TeamModel> items;
    /***
     * 界面设定器，将定义转换成View
     */
    private LayoutInflater mInflater;

    public TeamGVAdapter(Context context, List<TeamModel> items) {
        this.context = context;
        this.items = items;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setItems(List<TeamModel> items) {
        this.items = items;
    }

    public class HobbyGVHolder {
        ImageView img_team;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TeamModel item = items.get(position);

        HobbyGVHolder holder;
        if (convertView == null) {
            // 获取组件布局
            convertView = mInflater.inflate(R.layout.item_team, null);
            // 初始化组件
            holder = new HobbyGVHolder();
            holder.img_team = (ImageView) convertView.findViewById(R.id.img_team);

            convertView.setTag(holder);
        } else {
            holder = (HobbyGVHolder) convertView.getTag();
        }

        // Screen width from BaseActivity.dm.widthPixels minus R.dimen.dp_46, split in three with
        // integer division; e.g. a 1080 px width and a 138 px dimension give (1080 - 138) / 3 =
        // 314 px per side.
        int size = (BaseActivity.dm.widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.dp_46)) / 3;
        // Written into the image's existing layout params on every bind, so recycled cells also
        // take the current size for both sides.
        holder.img_team.getLayoutParams().height = size;
        holder.img_team.getLayoutParams().width = size;

        if (item.isMore) {
            holder.img_team.setImageResource(R.drawable.img_item_more);
        } else {
            // Corner radius comes from R.dimen.dp_8, and load_team_default is the placeholder
            // drawable passed to ImageUtils.
            ImageUtils.loadRoundCornerImage(context, item.logo, context.getResources().getDimensionPixelOffset(R.dimen.dp_8), R.drawable.load_team_default, holder.img_team);

        }


        // Set again on each bind so the captured item, and with it the isMore choice and the id,
        // match the cell's current position.
        holder.img_team.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item.isMore) {
                    Intent intent = new Intent();
                    intent.setClass(context, TeamActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, TeamDetailActivity.class);
                    intent.putExtra("teamId", item.id);
                    context.startActivity(intent);
                }

            }
        });
        return convertView;

    }
}
