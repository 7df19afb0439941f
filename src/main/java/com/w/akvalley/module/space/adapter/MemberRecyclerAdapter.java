/*
 * Shows team logos in a RecyclerView, each with 8dp rounded corners and the default team drawable
 * as placeholder, in rows inflated from the layout id given to the constructor. Tapping a logo
 * starts TeamDetailActivity with the team's id under the "teamId" extra.
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.w.akvalley.R;
import com.w.akvalley.model.TeamModel;
import com.w.akvalley.module.space.team.TeamDetailActivity;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class MemberRecyclerAdapter extends RecyclerView.Adapter<MemberRecyclerAdapter.ViewHolder> {
    private List<TeamModel> items;
    /**
     * Layout resource inflated for each row; it must contain a view with id iv_member, which the
     * ViewHolder looks up.
     */
    private int itemLayout;
    private Context context;

    public MemberRecyclerAdapter(Context context, List<TeamModel> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.context = context;
    }

    /**
     * Only replaces the reference; the RecyclerView shows the new list after the caller notifies
     * the adapter.
     */
    public void setItems(List<TeamModel> items) {
        this.items = items;
    }

    @Override
    public MemberRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout parameters from
        // the RecyclerView and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MemberRecyclerAdapter.ViewHolder holder, int position) {
        final TeamModel item = items.get(position);

        if (item != null) {
            //加载圆角图片
            ImageUtils.loadRoundCornerImage(context, item.logo, context.getResources().getDimensionPixelOffset(R.dimen.dp_8), R.drawable.load_team_default, holder.iv_member);

            holder.iv_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, TeamDetailActivity.class);
                    intent.putExtra("teamId", item.id);
                    context.startActivity(intent);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn before data arrives.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_member;

        public ViewHolder(View view) {
            super(view);
            iv_member = (ImageView) view.findViewById(R.id.iv_member);

        }
    }
}
