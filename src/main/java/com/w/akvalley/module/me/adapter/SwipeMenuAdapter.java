/*
 * Shows a team's members in a swipeable list built on ListBaseAdapter, with one
 * item_my_team_member row per FollowerUserModel showing nickname, job and a circular avatar.
 * Swiping to reveal the delete button is enabled only when the signed-in user, read from
 * SharedPrefHelper, is the leader given at construction and the row belongs to someone else.
 * Pressing delete passes the row position to the listener registered through setOnDelListener.
 */
package com.w.akvalley.module.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.widget.lrecyclerview.ListBaseAdapter;
import com.w.akvalley.widget.lrecyclerview.SuperViewHolder;
import com.w.akvalley.widget.lrecyclerview.SwipeMenuView;

public class SwipeMenuAdapter extends ListBaseAdapter<FollowerUserModel> {
    private onSwipeListener mOnSwipeListener;
    /**
     * User id of the team leader, compared with the stored user id to decide whether the viewer
     * may delete members.
     */
    private String leaderId;

    public SwipeMenuAdapter(Context context, String leaderId) {
        super(context);
        this.leaderId = leaderId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_team_member;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final View teamMemberRL = holder.getView(R.id.teamMemberRL);
        final TextView nameTV = holder.getView(R.id.mumberNameTV);
        final TextView despTV = holder.getView(R.id.despTV);
        final ImageView avatarIV = holder.getView(R.id.memberAvatarIV);
        final Button btn = holder.getView(R.id.btnDelete);
        // If the item or its user is null, the texts, avatar and swipe settings left from an
        // earlier bind stay in place.
        final FollowerUserModel item = getDataList().get(position);
        if (item != null && item.user != null) {
            ((SwipeMenuView) holder.itemView).setIos(false).setLeftSwipe(true);

            // 点击的不是组长&&当前用户是组长
            if (!SharedPrefHelper.getInstance().getUserId().equals(item.user.id) && SharedPrefHelper.getInstance().getUserId().equals(leaderId)) {
                ((SwipeMenuView) holder.itemView).setIos(false).setLeftSwipe(true).setSwipeEnable(true);
            } else {
                ((SwipeMenuView) holder.itemView).setSwipeEnable(false);
            }
            // The nickname, job and avatar come from the nested user object, which the check above
            // ensures is non-null.
            nameTV.setText(item.user.nickname);
            despTV.setText(item.user.job);
            ImageUtils.loadCropCircleImage(mContext, item.user.avatar, R.drawable.icon_avatar, avatarIV);
        }
        // The listener captures the position at bind time, and that position is what onDel
        // receives.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the tap does nothing.
                if (mOnSwipeListener != null)
                    mOnSwipeListener.onDel(position);

            }
        });
        // A listener that does nothing marks the row clickable, but taps on it have no effect.
        teamMemberRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    /**
     * Callback that receives the adapter position of the row whose delete button was pressed.
     */
    public interface onSwipeListener {
        void onDel(int pos);
    }
}
