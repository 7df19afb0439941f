/*
 * A ListView adapter for campaign participants. Each FollowerUserModel row shows the createAt
 * time, the user's nickname, job and circular avatar. Tapping a row opens
 * OtherUserHomePageActivity with that user's id as the "userId" extra. Rows are built from
 * item_search_user and recycled through a UserLVHolder stored in the view's tag. setItems only
 * replaces the reference, so callers must call notifyDataSetChanged afterwards.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.me.OtherUserHomePageActivity;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class CampaignUserLVAdapter extends BaseAdapter {
    private List<FollowerUserModel> items;
    private LayoutInflater mInflater;
    private Context context;

    public CampaignUserLVAdapter(Context context, List<FollowerUserModel> items) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    public void setItems(List<FollowerUserModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getView from indexing into it.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever the list is reordered or replaced.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        UserLVHolder holder = null;
        // Assumes items is non-null; getCount guards that case.
        FollowerUserModel model = items.get(i);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_user, null);
            holder = new UserLVHolder();
            holder.userRL = (RelativeLayout) convertView.findViewById(R.id.userRL);
            holder.avatarIV = (ImageView) convertView.findViewById(R.id.avatarIV);
            holder.userTimeTV = (TextView) convertView.findViewById(R.id.userTimeTV);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.jobTV = (TextView) convertView.findViewById(R.id.jobTV);
            convertView.setTag(holder);
        } else {
            holder = (UserLVHolder) convertView.getTag();
        }
        if (model != null) {
            // createAt is formatted by DateUtil.getMMddHHmmDate into the row's time text.
            holder.userTimeTV.setText(DateUtil.getMMddHHmmDate(model.createAt));
            final UserInfoModel userInfoModel = model.user;
            // With no user, a recycled row is cleared of the previous name, job, avatar and click
            // target.
            if (userInfoModel != null) {
                holder.nameTV.setText(userInfoModel.nickname);
                holder.jobTV.setText(userInfoModel.job);
                // An empty avatar shows the default image, not the one the recycled view had.
                if (!TextUtils.isEmpty(userInfoModel.avatar)) {
                    ImageUtils.loadCropCircleImage(context, userInfoModel.avatar, R.drawable.icon_avatar, holder.avatarIV);
                } else {
                    ImageUtils.loadCropCircleImage(context, null, R.drawable.icon_avatar, holder.avatarIV);
                }
                // The listener captures this bind's userInfoModel, and a later bind of a recycled
                // row sets a new listener, so a tap always opens the user shown at that moment.
                holder.userRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, OtherUserHomePageActivity.class);
                        intent.putExtra("userId", userInfoModel.id);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.nameTV.setText("");
                holder.jobTV.setText("");
                ImageUtils.loadCropCircleImage(context, null, R.drawable.icon_avatar, holder.avatarIV);
                holder.userRL.setOnClickListener(null);
            }
        }

        return convertView;
    }

    /**
     * Caches the five row views for reuse through the tag.
     */
    public class UserLVHolder {
        ImageView avatarIV;
        TextView nameTV;
        TextView jobTV;
        TextView userTimeTV;
        RelativeLayout userRL;
    }
}
