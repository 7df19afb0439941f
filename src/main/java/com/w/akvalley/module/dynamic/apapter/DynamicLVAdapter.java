/*
 * Binds the post feed, where each row shows a post's author, time, text, like state, a horizontal
 * strip of likers' avatars, a horizontal strip of photos and the post's comments. Nested adapters
 * fill the strips and the comment list. DynamicLikeRecyclerAdapter and DynamicLikePicAdapter are
 * created once per row view and fed new data on reuse, while DynamicCommentLVAdapter is created
 * anew on every bind. Comment and like taps go to the DynamicListInterface given at construction,
 * carrying the post id, and avatar taps open OtherUserHomePageActivity.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.DynamicModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.dynamic.DynamicListInterface;
import com.w.akvalley.module.me.OtherUserHomePageActivity;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

import java.util.List;

public class DynamicLVAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<DynamicModel> items;
    private Context context;
    /**
     * Receives the comment and like actions; the listeners call it without a null check, so it
     * must be set before a row is tapped.
     */
    private DynamicListInterface dynamicListInterface;

    /**
     * Replaces the reference only; callers need notifyDataSetChanged for the rows to redraw.
     */
    public void setItems(List<DynamicModel> items) {
        this.items = items;
    }

    public DynamicLVAdapter(Context context, List<DynamicModel> items, DynamicListInterface dynamicListInterface) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
        this.dynamicListInterface = dynamicListInterface;
    }

    public class DynamicLVHolder {
        TextView dynamicContentTV, userNameTV, userCompanyTV, releaseTimeTV;
        ImageView userImgIV, commentImgIV, likeImgIV, moreImgIV;
        ListView commentLV;
        CustomRecyclerView likeCustomRecyclerView, dynamicPicRecyclerView;
        View commentLineView;
        RelativeLayout commentImgRL, likeImgRL;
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
        final DynamicModel item = items.get(position);
        DynamicLVHolder holder;
        // Views are looked up once per inflated row and kept in the holder stored as the view tag;
        // a recycled convertView hands them back through getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dynamic, null);
            holder = new DynamicLVHolder();
            holder.commentImgIV = (ImageView) convertView.findViewById(R.id.commentImgIV);
            holder.userImgIV = (ImageView) convertView.findViewById(R.id.userImgIV);
            holder.likeImgIV = (ImageView) convertView.findViewById(R.id.likeImgIV);
            holder.moreImgIV = (ImageView) convertView.findViewById(R.id.moreImgIV);
            holder.releaseTimeTV = (TextView) convertView.findViewById(R.id.releaseTimeTV);
            holder.userNameTV = (TextView) convertView.findViewById(R.id.userNameTV);
            holder.userCompanyTV = (TextView) convertView.findViewById(R.id.userCompanyTV);
            holder.dynamicContentTV = (TextView) convertView.findViewById(R.id.dynamicContentTV);
            holder.likeCustomRecyclerView = (CustomRecyclerView) convertView.findViewById(R.id.likeCustomRecyclerView);
            holder.dynamicPicRecyclerView = (CustomRecyclerView) convertView.findViewById(R.id.dynamicPicRecyclerView);
            holder.commentLV = (ListView) convertView.findViewById(R.id.commentLV);
            // A span count of 1 with HORIZONTAL orientation lays each strip out as one row that
            // scrolls sideways. The managers are set here only once because they stay with the row
            // view across rebinds.
            holder.likeCustomRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            holder.dynamicPicRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            holder.commentLineView = convertView.findViewById(R.id.commentLineView);
            holder.commentImgRL = (RelativeLayout) convertView.findViewById(R.id.commentImgRL);
            holder.likeImgRL = (RelativeLayout) convertView.findViewById(R.id.likeImgRL);
            convertView.setTag(holder);
        } else {
            holder = (DynamicLVHolder) convertView.getTag();
        }
        if (item != null) {
            // The creation time is formatted by DateUtil.getMM_ddeHHmmDate.
            holder.releaseTimeTV.setText(DateUtil.getMM_ddeHHmmDate(item.createAt));
            UserInfoModel user = item.user;
            if (user != null) {
                holder.userNameTV.setText(user.nickname);
                holder.userCompanyTV.setText(user.job);
                ImageUtils.loadCropCircleImage(context, user.avatar, R.drawable.icon_avatar, holder.userImgIV);
            } else {
                // Without an author, a reused row keeps nothing of the previous post's author.
                holder.userNameTV.setText("");
                holder.userCompanyTV.setText("");
                ImageUtils.loadCropCircleImage(context, null, R.drawable.icon_avatar, holder.userImgIV);
            }
            holder.dynamicContentTV.setText(item.content);
            // The like icon is chosen on every bind, so a recycled row never keeps the previous
            // post's like state.
            if (item.isLiked) {
                holder.likeImgIV.setImageResource(R.drawable.btn_like_selected);
            } else {
                holder.likeImgIV.setImageResource(R.drawable.btn_like_normal);
            }
            // The likers' adapter lives with the row view. The first bind creates it; later binds
            // of the recycled view replace its list and call notifyDataSetChanged instead of
            // building a new adapter.
            if (holder.likeCustomRecyclerView.getAdapter() == null) {
                holder.likeCustomRecyclerView.setAdapter(new DynamicLikeRecyclerAdapter(context, item.follower));
            } else {
                DynamicLikeRecyclerAdapter dynamicLikeRecyclerAdapter = (DynamicLikeRecyclerAdapter) holder.likeCustomRecyclerView.getAdapter();
                dynamicLikeRecyclerAdapter.setItems(item.follower);
                dynamicLikeRecyclerAdapter.notifyDataSetChanged();
            }

            // Uses the same reuse pattern for the photo strip; DynamicLikePicAdapter.setItems also
            // rebuilds its preview list from the new array.
            if (holder.dynamicPicRecyclerView.getAdapter() == null) {
                holder.dynamicPicRecyclerView.setAdapter(new DynamicLikePicAdapter(context, item.photos));
            } else {
                DynamicLikePicAdapter dynamicLikePicAdapter = (DynamicLikePicAdapter) holder.dynamicPicRecyclerView.getAdapter();
                dynamicLikePicAdapter.setItems(item.photos);
                dynamicLikePicAdapter.notifyDataSetChanged();
            }

            // The comment list gets a fresh adapter holding this post's comments on every bind, so
            // no state from the previous post can remain.
            holder.commentLV.setAdapter(new DynamicCommentLVAdapter(context, item.comment));
            // A null or empty comment list hides both the list and its divider line. For example,
            // 0 comments gives GONE for both, while 1 or more gives VISIBLE.
            if (item.comment != null && item.comment.size() > 0) {
                holder.commentLV.setVisibility(View.VISIBLE);
                holder.commentLineView.setVisibility(View.VISIBLE);
            } else {
                holder.commentLV.setVisibility(View.GONE);
                holder.commentLineView.setVisibility(View.GONE);
            }

            // Listeners are set on every bind so each captures the current item; a recycled row
            // therefore acts on the post it now shows, not the one it showed before.
            holder.commentImgRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dynamicListInterface.showSendBtnRL(item.id);
                }
            });

            holder.likeImgRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping like on an already liked post does nothing; only an unliked post
                    // sends dynamicAction with its id.
                    if (!item.isLiked) {
                        dynamicListInterface.dynamicAction(item.id);
                    }
                }
            });

            holder.userImgIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens only when the post carries a non-empty userId, which is
                    // passed as the "userId" extra.
                    if (!TextUtils.isEmpty(item.userId)) {
                        Intent intent = new Intent();
                        intent.setClass(context, OtherUserHomePageActivity.class);
                        intent.putExtra("userId", item.userId);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }
}
