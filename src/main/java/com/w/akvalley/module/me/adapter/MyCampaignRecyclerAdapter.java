/*
 * Binds CampaignModel entries to RecyclerView cards built from item_my_campaign. Each card shows a
 * cover photo, the name, the start time and a status line, and tapping it opens
 * CampaignDetailActivity with the campaign id. Card and image heights are derived from the screen
 * width in BaseActivity.dm, so that field must be populated before any bind. setItems replaces the
 * list without notifying, so callers refresh the adapter themselves.
 */
package com.w.akvalley.module.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.model.CampaignModel;
import com.w.akvalley.module.dynamic.campaign.CampaignDetailActivity;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class MyCampaignRecyclerAdapter extends RecyclerView.Adapter<MyCampaignRecyclerAdapter.ViewHolder> {

    /**
     * Null is allowed and counts as zero items; onBindViewHolder indexes it directly.
     */
    private List<CampaignModel> items;
    private Context context;

    public MyCampaignRecyclerAdapter(Context context, List<CampaignModel> items) {
        this.items = items;
        this.context = context;
    }

    public void setItems(List<CampaignModel> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the item gets the RecyclerView's
        // layout params while the RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_campaign, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CampaignModel item = items.get(position);
        if (item != null) {
            // Keeps a 750:380 width-to-height ratio against the screen width: on a 1080-pixel
            // screen, 1080 * 380 = 410400, and 410400 / 750 = 547 after integer division.
            // Multiplying first avoids losing precision to early truncation.
            holder.iv_venue.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
            holder.myVenue_itemRL.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
            // Only the first photo is loaded, with load_space_default as the placeholder; with no
            // photos the image view keeps what a recycled holder last showed.
            if (item.photos != null && item.photos.length > 0) {
                ImageUtils.loadImage(context, item.photos[0], R.drawable.load_space_default, holder.iv_venue);
            }
            holder.campaignNameTV.setText(item.name);
            holder.campaignTimeTV.setText(item.startAt);
            holder.campaignNameTV.setText(item.name);
            // A status other than the three constants leaves tv_status unchanged from an earlier
            // bind.
            if (item.status == Constants.campaign_status_rending) {
                holder.tv_status.setText(context.getString(R.string.text_my_rending_campaign));
            } else if (item.status == Constants.campaign_status_passed) {
                // applyCnt is converted to text and substituted into the passed-status format
                // string.
                holder.tv_status.setText(String.format(context.getString(R.string.text_campaign_passed_apply_cnt), "" + item.applyCnt));
            } else if (item.status == Constants.campaign_status_end) {
                holder.tv_status.setText(context.getString(R.string.text_my_end_campaign));
            }
            // A fresh listener is attached on each bind and captures the final item for this
            // position, so a recycled card opens the campaign it currently displays.
            holder.myVenue_itemRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goToIntent = new Intent();
                    goToIntent.setClass(context, CampaignDetailActivity.class);
                    // The campaign id is carried under the key "aid".
                    goToIntent.putExtra("aid", item.id);
                    context.startActivity(goToIntent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Looks up the five child views once per inflated card, so each bind only sets content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_status;
        public ImageView iv_venue;
        public TextView campaignTimeTV;
        public TextView campaignNameTV;
        public RelativeLayout myVenue_itemRL;

        public ViewHolder(View v) {
            super(v);
            iv_venue = v.findViewById(R.id.iv_my_venue);
            tv_status = v.findViewById(R.id.tv_status);
            campaignTimeTV = v.findViewById(R.id.campaignTimeTV);
            campaignNameTV = v.findViewById(R.id.campaignNameTV);
            myVenue_itemRL = v.findViewById(R.id.myVenue_itemRL);
        }
    }
}
