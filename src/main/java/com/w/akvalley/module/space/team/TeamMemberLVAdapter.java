/*
 * Binds team members to list rows, showing each member's avatar as a cropped circle along with
 * their nickname and job, and opening that member's home page when a row is tapped. getView reuses
 * recycled rows through a TeamMemberLVHolder stored in the row's tag, so child views are looked up
 * once per inflated row rather than on every bind.
 */
package com.w.akvalley.module.space.team;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.MemberUserModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.me.OtherUserHomePageActivity;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class TeamMemberLVAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<MemberUserModel> items;
    private Context context;

    public TeamMemberLVAdapter(Context context, List<MemberUserModel> items) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list without notifying the view; a caller must call notifyDataSetChanged for
     * the rows to update.
     */
    public void setItems(List<MemberUserModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return null != items ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MemberUserModel item = items.get(position);
        TeamMemberLVHolder holder;
        // A new row is inflated, and its views cached in a holder, only when there is no recycled
        // row to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_team_member, null);
            holder = new TeamMemberLVHolder();
            holder.memberAvatarIV = (ImageView) convertView.findViewById(R.id.memberAvatarIV);
            holder.mumberNameTV = (TextView) convertView.findViewById(R.id.mumberNameTV);
            holder.despTV = (TextView) convertView.findViewById(R.id.despTV);
            holder.teamMemberRL = (RelativeLayout) convertView.findViewById(R.id.teamMemberRL);
            convertView.setTag(holder);
        } else {
            holder = (TeamMemberLVHolder) convertView.getTag();
        }
        if (item != null) {
            UserInfoModel userInfoModel = item.user;
            if(userInfoModel!=null){
                ImageUtils.loadCropCircleImage(context,userInfoModel.avatar,R.drawable.icon_avatar,holder.memberAvatarIV);
                holder.mumberNameTV.setText(userInfoModel.nickname);
                holder.despTV.setText(userInfoModel.job);
            }
            // A new listener is set on every bind, so a recycled row opens the user it now shows;
            // the id is passed under the "userId" extra.
            holder.teamMemberRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, OtherUserHomePageActivity.class);
                    intent.putExtra("userId",item.userId);
                    context.startActivity(intent);
                }
            });

        }
        return convertView;
    }


    /**
     * Caches a row's child views so getView does not search for them on each bind.
     */
    public class TeamMemberLVHolder {
        /**
         * 成员头像
         */
        ImageView memberAvatarIV;
        /**
         * 成员名
         */
        TextView mumberNameTV;
        /**
         * 成员描述
         */
        TextView despTV;
        RelativeLayout teamMemberRL;

    }
}
