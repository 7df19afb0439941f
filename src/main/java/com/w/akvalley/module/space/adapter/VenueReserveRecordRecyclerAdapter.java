/*
 * Builds a venue detail screen as one list: position 0 is a header with the venue's image, name,
 * seat count, tags, date and a horizontal strip of time slots, and each later position is one of
 * the venue's reservation records. getItemViewType marks position 0 as the header type and the
 * rest as normal, onCreateViewHolder inflates the matching layout, and ViewHolder looks up only
 * the views that layout has. onBindViewHolder maps position n to place.orderDatas index n - 1,
 * which is why getItemCount adds one to the record count.
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.model.OrderDataModel;
import com.w.akvalley.model.PlaceModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

/**
 * <pre>
 *     package : com.w.akvalley.module.space.adapter
 *     describe : 场地详情和预定记录列表Adapter
 * </pre>
 */
public class VenueReserveRecordRecyclerAdapter extends RecyclerView.Adapter<VenueReserveRecordRecyclerAdapter.ViewHolder> {

    /**
     * getItemViewType returns these as the literals 2 and 1, so the constants must stay in step
     * with it.
     */
    private static final int IS_HEADER = 2;
    private static final int IS_NORMAL = 1;

    private PlaceModel place;

    private Context context;
    private String date;

    public VenueReserveRecordRecyclerAdapter(Context context, PlaceModel place, String date) {
        this.place = place;
        this.context = context;
        this.date = date;
    }

    /**
     * Replaces the whole venue, header and records together, without notifying; the caller
     * triggers the refresh.
     */
    public void setItems(PlaceModel place) {
        this.place = place;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == IS_HEADER){
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_venue_detai, parent, false);
            return new ViewHolder(headerView,IS_HEADER,context);
        }else if (viewType == IS_NORMAL) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reserve_record, parent, false);
            return new ViewHolder(itemView,IS_NORMAL,context);
        }

        // Reached only for a view type other than IS_HEADER and IS_NORMAL, which getItemViewType
        // never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder != null) {
            // Both position and holder type are checked, so a holder only touches the fields its
            // constructor looked up; e.g. position 3 reads orderDatas.get(2).
            if(position!=0 && holder.viewType==IS_NORMAL) {
                OrderDataModel orderData = place.orderDatas.get(position-1);
                if (orderData != null) {
                    holder.timeTV.setText(String.format(context.getResources().getString(R.string.text_start_time_to_end_time),
                            DateUtil.getHHmmDate(orderData.startTime),
                            DateUtil.getHHmmDate(orderData.endTime)));
                    UserInfoModel userInfo = orderData.user;
                    if (userInfo != null) {
                        holder.mumberNameTV.setText(userInfo.nickname);
                        holder.despTV.setText(userInfo.job);
                    } else {
                        holder.mumberNameTV.setText("");
                        holder.despTV.setText("");
                    }
                }
            }
            if(position ==0 && holder.viewType==IS_HEADER){
                // The reserve-record label is hidden when the venue has no records, whether
                // orderDatas is null or empty.
                if(place.orderDatas!=null && place.orderDatas.size()>0){
                    holder.reserveRecordTV.setVisibility(View.VISIBLE);
                }else{
                    holder.reserveRecordTV.setVisibility(View.GONE);
                }

                // Same 380:750 height-to-width ratio as the venue list; e.g. 1080 px wide gives
                // 547 px.
                holder.iv_venue.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
                holder.venue_itemRL.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
                holder.tv_name.setText(place.name);
                holder.tv_seat_num.setText(String.format(context.getResources().getString(R.string.text_space_seat_num), place.seatNum + ""));

                if (place.photos != null && place.photos.length > 0) {
                    // Unlike the venue list cells, the header photo gets rounded corners with a
                    // radius from R.dimen.dp_8.
                    ImageUtils.loadRoundCornerImage(context, place.photos[0],
                            context.getResources().getDimensionPixelOffset(R.dimen.dp_8),
                            R.drawable.load_space_default, holder.iv_venue);
                } else {
                    // Clearing cancels any load still pending on this view, so it cannot later
                    // replace the placeholder.
                    Glide.clear(holder.iv_venue);
                    holder.iv_venue.setImageResource(R.drawable.load_space_default);
                }
                int marginLeft = context.getResources().getDimensionPixelOffset(R.dimen.dp_7);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = marginLeft;

                // Cleared first so a rebound header does not stack a second copy of the tags.
                holder.tagLL.removeAllViews();
                if (place.tag != null) {
                    for (String tagName : place.tag) {
                        View tag = LayoutInflater.from(context).inflate(R.layout.view_venue_tag, null);
                        TextView tv_tag_name = (TextView) tag.findViewById(R.id.tv_tag_name);
                        tv_tag_name.setText(tagName);
                        holder.tagLL.addView(tag, params);
                    }
                }

                holder.dateTV.setText(date);
                holder.startEndTV.setText("从 9:00 到 10:00");

                // A new TimeRecyclerAdapter on each header bind; the horizontal layout manager was
                // set once in the holder's constructor.
                holder.timeCustomRecyclerView.setAdapter(new TimeRecyclerAdapter(context, place.getAppointmentModels(), R.layout.item_time));
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null place gives no rows at all, not even the header; null orderDatas gives the header
        // alone, and 3 records give 4 rows.
        if (place != null) {
            if (place.orderDatas!=null){
                return place.orderDatas.size()+1;
            }else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Records which layout the holder was built for; the fields of the other layout stay null.
         */
        public int viewType;
        public TextView timeTV;
        public TextView mumberNameTV;
        public TextView despTV;
        public TextView dateTV;
        public TextView startEndTV;
        public TextView reserveRecordTV;
        public ImageView iv_venue;
        public TextView tv_name;
        public TextView tv_seat_num;
        public LinearLayout tagLL;
        public RelativeLayout venue_itemRL;
        public CustomRecyclerView timeCustomRecyclerView;
        public ViewHolder(View itemView, int viewType, Context context) {
            super(itemView);

            this.viewType = viewType;

            // Header holders look up the venue views and set the slot strip's single-row
            // horizontal layout manager once, here rather than per bind.
            if(viewType==IS_HEADER){
                timeCustomRecyclerView = (CustomRecyclerView) itemView.findViewById(R.id.timeCustomRecyclerView);
                timeCustomRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                iv_venue = (ImageView) itemView.findViewById(R.id.iv_venue);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_seat_num = (TextView) itemView.findViewById(R.id.tv_seat_num);
                tagLL = (LinearLayout) itemView.findViewById(R.id.tagLL);
                venue_itemRL = (RelativeLayout) itemView.findViewById(R.id.venue_itemRL);
                dateTV = (TextView) itemView.findViewById(R.id.dateTV);
                startEndTV = (TextView) itemView.findViewById(R.id.startEndTV);
                reserveRecordTV = (TextView) itemView.findViewById(R.id.reserveRecordTV);
            }

            // Record holders look up only the time, name and job text views of
            // item_reserve_record.
            if(viewType==IS_NORMAL){
                timeTV = (TextView) itemView.findViewById(R.id.timeTV);
                mumberNameTV = (TextView) itemView.findViewById(R.id.mumberNameTV);
                despTV = (TextView) itemView.findViewById(R.id.despTV);
            }
        }
    }
}
