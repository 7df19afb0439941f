/*
 * Lists followed users, one row per FollowerUserModel, with the user's name, job and circular
 * avatar. It uses the item_search_user row layout with that layout's time view hidden. Tapping a
 * row opens OtherUserHomePageActivity for that user. Views are kept in a holder in the row's tag,
 * and each bind of a non-null item rewrites the text, avatar and click listener, so recycled rows
 * carry nothing from their earlier user.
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
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class MyFollowLVAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<FollowerUserModel> items;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Replaces the reference; the rows redraw only after notifyDataSetChanged.
     */
    public void setItems(List<FollowerUserModel> items) {
        this.items = items;
    }

    public MyFollowLVAdapter(Context context, List<FollowerUserModel> items) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    public class UserLVHolder {
        RelativeLayout userRL;
        ImageView avatarIV;
        TextView nameTV, jobTV, userTimeTV;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        FollowerUserModel item = items.get(position);
        UserLVHolder holder;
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
        // The layout has a time view this list never fills, so it is hidden on every bind, whether
        // the row is new or recycled.
        holder.userTimeTV.setVisibility(View.GONE);
        if (item != null) {
            final UserInfoModel userInfoModel = item.user;
            if (userInfoModel != null) {
                holder.nameTV.setText(userInfoModel.nickname);
                holder.jobTV.setText(userInfoModel.job);
                // An empty avatar URL shows the default image, not what the reused view showed
                // before.
                if (!TextUtils.isEmpty(userInfoModel.avatar)) {
                    ImageUtils.loadCropCircleImage(context, userInfoModel.avatar, R.drawable.icon_avatar, holder.avatarIV);
                } else {
                    ImageUtils.loadCropCircleImage(context, null, R.drawable.icon_avatar, holder.avatarIV);
                }
                // A new listener on each bind captures this row's userInfoModel, so a recycled row
                // opens the profile of the user it now shows.
                holder.userRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user with an empty id gets no navigation. Otherwise the id goes out as
                        // the "userId" extra, the same key DynamicLVAdapter uses when it opens
                        // OtherUserHomePageActivity.
                        if (!TextUtils.isEmpty(userInfoModel.id)) {
                            Intent intent = new Intent();
                            intent.setClass(context, OtherUserHomePageActivity.class);
                            intent.putExtra("userId", userInfoModel.id);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                // Without a user, a reused row keeps nothing of the previous one.
                holder.nameTV.setText("");
                holder.jobTV.setText("");
                ImageUtils.loadCropCircleImage(context, null, R.drawable.icon_avatar, holder.avatarIV);
                holder.userRL.setOnClickListener(null);
            }
        }

        return convertView;
    }
}
