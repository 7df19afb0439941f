/*
 * A RecyclerView adapter that shows each joined FollowerUserModel as a circular avatar, with
 * icon_avatar as the placeholder. Tapping any row opens CampaignUserActivity and passes the whole
 * list as the "userInfoModels" extra, not just the tapped user. setItems only replaces the
 * reference, so the caller must notify the adapter afterwards.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w.akvalley.R;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.dynamic.campaign.CampaignUserActivity;
import com.w.akvalley.utils.ImageUtils;

import java.util.ArrayList;

public class CampaignJoinedRecyclerAdapter extends RecyclerView.Adapter<CampaignJoinedRecyclerAdapter.ViewHolder> {
    private ArrayList<FollowerUserModel> items;
    private Context context;

    public CampaignJoinedRecyclerAdapter(Context context, ArrayList<FollowerUserModel> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Does not notify observers; call a notify method after it, or the RecyclerView keeps showing
     * the old rows.
     */
    public void setItems(ArrayList<FollowerUserModel> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_campaign_join, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // get(i) assumes a non-null list; getItemCount returns 0 for null, so binding is not
        // reached in that case.
        final FollowerUserModel followerUserModel = items.get(i);
        if (followerUserModel != null) {
            UserInfoModel userInfoModel = followerUserModel.user;
            if (userInfoModel != null) {
                ImageUtils.loadCropCircleImage(context, userInfoModel.avatar, R.drawable.icon_avatar, viewHolder.likeUserImgIV);
            }
        }
        viewHolder.campaignUserRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CampaignUserActivity.class);
                // ArrayList resolves to the Serializable overload of putExtra, so every
                // FollowerUserModel in it must be serializable when the intent is sent.
                intent.putExtra("userInfoModels", items);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Caches the avatar image and the clickable row, which are looked up once for each inflated
     * item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout campaignUserRL;
        public ImageView likeUserImgIV;

        public ViewHolder(View itemView) {
            super(itemView);
            likeUserImgIV = (ImageView) itemView.findViewById(R.id.likeUserImgIV);
            campaignUserRL = (RelativeLayout) itemView.findViewById(R.id.campaignUserRL);
        }
    }

}
