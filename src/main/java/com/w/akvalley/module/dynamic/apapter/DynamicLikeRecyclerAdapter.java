/*
 * Fills the horizontal strip of likers' avatars under a post, showing one circular avatar per
 * FollowerUserModel. DynamicLVAdapter creates it with a post's follower list. On row reuse it
 * swaps the list through setItems followed by notifyDataSetChanged.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.w.akvalley.R;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class DynamicLikeRecyclerAdapter extends RecyclerView.Adapter<DynamicLikeRecyclerAdapter.ViewHolder> {
    /**
     * May be null, which getItemCount reports as an empty strip.
     */
    private List<FollowerUserModel> items;
    private Context context;

    /**
     * Changes the reference only; the strip redraws after notifyDataSetChanged.
     */
    public void setItems(List<FollowerUserModel> items) {
        this.items = items;
    }

    public DynamicLikeRecyclerAdapter(Context context, List<FollowerUserModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dynamic_like, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FollowerUserModel item = items.get(position);
        // Entries that are null or have no user show the default avatar, not the reused cell's.
        if (item != null && item.user != null) {
            ImageUtils.loadCropCircleImage(context, item.user.avatar, R.drawable.icon_avatar, holder.likeUserImgIV);
        } else {
            ImageUtils.loadCropCircleImage(context, null, R.drawable.icon_avatar, holder.likeUserImgIV);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView likeUserImgIV;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder, so each bind only has to load an image.
            likeUserImgIV = (ImageView) itemView.findViewById(R.id.likeUserImgIV);
        }
    }
}
