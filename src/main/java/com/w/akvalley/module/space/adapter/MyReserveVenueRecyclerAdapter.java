/*
 * Binds venue bookings (MyOrder) to RecyclerView rows that show the place name, the place's first
 * photo, the booked time span and a cancel label. When a booking can be cancelled, tapping the
 * label shows a progress dialog if the host is MyReserveVenueActivity and passes the order id to
 * MyReserveVenuePresenter.cancelOrder. The detail button opens VenueDetailActivity for the booked
 * place with today's date.
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.model.PlaceModel;
import com.w.akvalley.module.space.venue.MyReserveVenueActivity;
import com.w.akvalley.module.space.venue.MyReserveVenuePresenter;
import com.w.akvalley.module.space.venue.VenueDetailActivity;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.utils.ImageUtils;

import java.util.Date;
import java.util.List;

public class MyReserveVenueRecyclerAdapter extends RecyclerView.Adapter<MyReserveVenueRecyclerAdapter.ViewHolder> {
    private List<MyOrder> items;
    private Context context;
    /**
     * Receives cancel requests from rows; it is used only in the cancel label's click handler.
     */
    private MyReserveVenuePresenter myReserveVenuePresenter;

    public MyReserveVenueRecyclerAdapter(Context context, List<MyOrder> items, MyReserveVenuePresenter myReserveVenuePresenter) {
        this.items = items;
        this.context = context;
        this.myReserveVenuePresenter = myReserveVenuePresenter;
    }

    public void setItems(List<MyOrder> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_reserve_venue, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyOrder item = items.get(position);

        if (item != null) {
            // Image and row height follow a 750:380 ratio of the screen width from
            // BaseActivity.dm. Multiplying before dividing keeps integer precision, so a 1080 px
            // wide screen gives 1080 * 380 / 750 = 547 px.
            holder.iv_venue.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
            holder.myVenue_itemRL.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;

            PlaceModel place = item.place;

            // The label text follows canCancel on every bind, since a recycled row may have shown
            // a booking in the other state.
            if(item.canCancel){
                holder.cancelReserveTV.setText(R.string.text_cancel_reserve);
            }else{
                holder.cancelReserveTV.setText(R.string.text_not_cancel_reserve);
            }

            if (place != null) {
                holder.tv_name.setText(place.name);

                // Only the first photo is loaded. With no photos, a load still running for the
                // row's previous booking is dropped and the placeholder shows.
                if(place.photos != null && place.photos.length > 0){
                    ImageUtils.loadImage(context,place.photos[0],R.drawable.load_space_default,holder.iv_venue);
                }else{
                    Glide.clear(holder.iv_venue);
                    holder.iv_venue.setImageResource(R.drawable.load_space_default);
                }

            }

            // Start and end times are both formatted by DateUtil.getMMdd_HHmmDate and inserted
            // into the text_start_time_to_end_time string.
            holder.tv_time.setText(String.format(context.getResources().getString(R.string.text_start_time_to_end_time),
                    DateUtil.getMMdd_HHmmDate(item.startTime),DateUtil.getMMdd_HHmmDate(item.endTime)));
            holder.cancelReserveTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 能取消才可以取消
                    if(item.canCancel){
                        // The progress dialog appears only when the context is a
                        // MyReserveVenueActivity; under any other context cancelOrder still runs,
                        // without the dialog.
                        if(context instanceof MyReserveVenueActivity){
                            ((MyReserveVenueActivity)context).showProgressDialog();
                        }
                        myReserveVenuePresenter.cancelOrder(item.id);
                    }
                }
            });

            holder.viewSpaceDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, VenueDetailActivity.class);
                    intent.putExtra("placeId", item.placeId);
                    // The detail screen gets today's date formatted by DateUtil.getDate, not the
                    // booking's start date.
                    intent.putExtra("date", DateUtil.getDate(new Date()));
                    context.startActivity(intent);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Caches the row's views, which are looked up once for each row inflated from
     * item_my_reserve_venue.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_venue;
        public TextView tv_name,tv_time,cancelReserveTV;
        public Button viewSpaceDetailBtn;
        public RelativeLayout myVenue_itemRL;

        public ViewHolder(View view) {
            super(view);
            iv_venue = (ImageView) view.findViewById(R.id.iv_my_venue);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            cancelReserveTV = (TextView)view.findViewById(R.id.cancelReserveTV);
            viewSpaceDetailBtn = (Button)view.findViewById(R.id.viewSpaceDetailBtn);
            myVenue_itemRL = (RelativeLayout)view.findViewById(R.id.myVenue_itemRL);
        }
    }
}
