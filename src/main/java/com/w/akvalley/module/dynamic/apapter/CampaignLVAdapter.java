/*
 * A ListView adapter for campaign cards that show the sign-up count, the start-to-end time range,
 * the name and the first photo. Tapping a card opens CampaignDetailActivity with the campaign id
 * as the "aid" extra. Rows reuse convertView, and a CampaignLVHolder kept in its tag saves
 * repeated findViewById calls. The image area's height is scaled from the screen width held in
 * BaseActivity.dm.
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
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.model.CampaignModel;
import com.w.akvalley.module.dynamic.campaign.CampaignDetailActivity;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class CampaignLVAdapter extends BaseAdapter {
    private List<CampaignModel> items;
    private LayoutInflater mInflater;
    private Context context;

    public CampaignLVAdapter(Context context, List<CampaignModel> items) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    public void setItems(List<CampaignModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CampaignLVHolder holder = null;
        // The item is read before any inflation; both getView and getItem assume items is non-null
        // whenever getCount is above 0.
        final CampaignModel item = items.get(i);
        if (convertView == null) {
            // With a null parent, the layout_* attributes on the row's root in the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_campaign, null);
            holder = new CampaignLVHolder();
            holder.campaignRL = (RelativeLayout) convertView.findViewById(R.id.campaignRL);
            holder.campaignImgIV = (ImageView) convertView.findViewById(R.id.campaignImgIV);
            holder.campaignEnrollmentTV = (TextView) convertView.findViewById(R.id.campaignEnrollmentTV);
            holder.campaignTimeTV = (TextView) convertView.findViewById(R.id.campaignTimeTV);
            holder.campaignNameTV = (TextView) convertView.findViewById(R.id.campaignNameTV);
            holder.campaignRL1 = (RelativeLayout) convertView.findViewById(R.id.campaignRL1);
            convertView.setTag(holder);
        } else {
            holder = (CampaignLVHolder) convertView.getTag();
        }

        if (item != null) {
            // applyCnt is turned into a String with + "", so the format string receives text
            // rather than a number.
            holder.campaignEnrollmentTV.setText(String.format(context.getResources()
                    .getString(R.string.text_sing_up_num), item.applyCnt + ""));
            holder.campaignTimeTV.setText(String.format(context.getResources()
                    .getString(R.string.text_start_time_to_end_time), DateUtil.getMMddHHmmDate(item.startAt), DateUtil.getMMddHHmmDate(item.endAt)));
            holder.campaignNameTV.setText(item.name);
            // Keeps a 750:380 width-to-height ratio; multiplying before dividing keeps precision,
            // e.g. 1080 * 380 / 750 = 410400 / 750 = 547 px after integer division.
            holder.campaignRL.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
            holder.campaignImgIV.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
            // Only the first photo is shown, and no load call is made when there are no photos.
            if (item.photos != null && item.photos.length > 0) {
                ImageUtils.loadImage(context, item.photos[0], R.drawable.load_space_default, holder.campaignImgIV);
            }
            holder.campaignRL1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.id)) {
                        Intent intent = new Intent();
                        intent.setClass(context, CampaignDetailActivity.class);
                        intent.putExtra("aid", item.id);
                        context.startActivity(intent);
                    }
                }
            });
            // Tapping the inner campaignRL1 opens CampaignDetailActivity with item.id as the "aid"
            // extra.
            holder.campaignRL1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, CampaignDetailActivity.class);
                    intent.putExtra("aid", item.id);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the row's views, which are found once when the row is inflated and then reused from
     * the tag.
     */
    public class CampaignLVHolder {
        RelativeLayout campaignRL, campaignRL1;
        ImageView campaignImgIV;
        TextView campaignEnrollmentTV;
        TextView campaignTimeTV;
        TextView campaignNameTV;
    }
}
