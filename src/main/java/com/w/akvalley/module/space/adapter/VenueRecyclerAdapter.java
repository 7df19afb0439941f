/*
 * Lists venues (PlaceModel) in cells that show a banner image, name, seat count, a row of tags and
 * a nested horizontal strip of time slots, and opens VenueDetailActivity on tap. Each bind sizes
 * the image and cell from the screen width, loads the first photo or a placeholder, rebuilds the
 * tag views and attaches a fresh TimeRecyclerAdapter over the venue's appointment models. The
 * adapter's date, from the constructor or setDate, is read when a cell is tapped, so a new date
 * reaches the detail intent without a rebind.
 */
package com.w.akvalley.module.space.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.w.akvalley.model.PlaceModel;
import com.w.akvalley.module.space.venue.VenueDetailActivity;
import com.w.akvalley.utils.ImageUtils;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

import java.util.List;

/**
 * <pre>
 *     package : com.w.akvalley.module.space.adapter
 *     describe :场地列表Adapter
 * </pre>
 */
public class VenueRecyclerAdapter extends RecyclerView.Adapter<VenueRecyclerAdapter.ViewHolder> {

    private List<PlaceModel> items;

    private int itemLayout;

    private Context context;

    private String date;

    public VenueRecyclerAdapter(Context context, List<PlaceModel> items, int itemLayout, String date) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.context = context;
        this.date = date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setItems(List<PlaceModel> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PlaceModel item = items.get(position);
        if (item != null) {
            // Keeps a 380:750 height-to-width ratio; multiplying before dividing keeps the integer
            // result close, e.g. 1080 px wide gives 1080 * 380 / 750 = 547 px.
            holder.iv_venue.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
            holder.venue_itemRL.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
            holder.tv_name.setText(item.name);
            // seatNum is turned into a string with + "" so it reaches String.format as a string
            // argument for text_space_seat_num.
            holder.tv_seat_num.setText(String.format(context.getResources().getString(R.string.text_space_seat_num), item.seatNum + ""));

            // Only the first photo is used, and only when the array has one. Otherwise a load still
            // running for the holder's previous venue is dropped and the placeholder shows.
            if (item.photos != null && item.photos.length > 0) {
                ImageUtils.loadImage(context, item.photos[0], R.drawable.load_space_default, holder.iv_venue);
            } else {
                Glide.clear(holder.iv_venue);
                holder.iv_venue.setImageResource(R.drawable.load_space_default);
            }
            // One LayoutParams with a left margin from R.dimen.dp_7 is shared by every tag view
            // added below, spacing the tags apart.
            int marginLeft = context.getResources().getDimensionPixelOffset(R.dimen.dp_7);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = marginLeft;

            // Cleared first because a recycled holder still holds the previous venue's tags; a
            // null tag array then leaves the row empty.
            holder.tagLL.removeAllViews();
            if (item.tag != null) {
                for (String tagName : item.tag) {
                    View tag = LayoutInflater.from(context).inflate(R.layout.view_venue_tag, null);
                    TextView tv_tag_name = (TextView) tag.findViewById(R.id.tv_tag_name);
                    tv_tag_name.setText(tagName);
                    holder.tagLL.addView(tag, params);
                }
            }

            // A new TimeRecyclerAdapter on each bind; the layout manager set once in the holder's
            // constructor lays its slots out in one row.
            holder.timeCustomRecyclerView.setAdapter(new TimeRecyclerAdapter(context, item.getAppointmentModels(), R.layout.item_time));

            holder.venue_itemRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, VenueDetailActivity.class);
                    intent.putExtra("placeId", item.id);
                    intent.putExtra("date", date);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is created or bound until a list is set.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_venue;
        public TextView tv_name;
        public TextView tv_seat_num;
        public LinearLayout tagLL;
        public RelativeLayout venue_itemRL;
        public CustomRecyclerView timeCustomRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_venue = (ImageView) itemView.findViewById(R.id.iv_venue);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_seat_num = (TextView) itemView.findViewById(R.id.tv_seat_num);
            tagLL = (LinearLayout) itemView.findViewById(R.id.tagLL);
            venue_itemRL = (RelativeLayout) itemView.findViewById(R.id.venue_itemRL);
            timeCustomRecyclerView = (CustomRecyclerView) itemView.findViewById(R.id.timeCustomRecyclerView);

            // One span in HORIZONTAL orientation gives a single row of time slots that scrolls
            // sideways.
            timeCustomRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        }
    }
}
