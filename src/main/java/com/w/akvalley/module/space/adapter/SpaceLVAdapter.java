/*
 * Shows spaces in a ListView as an image sized to the screen width plus a name, reusing row views
 * through a holder in each row's tag. Tapping the image does one of two things, depending on
 * isSelectSpace. In select mode it hands the space's name, id and station price back as the result
 * of SpaceActivity and finishes that activity. Otherwise it opens SpaceDetailActivity for that
 * space.
 */
package com.w.akvalley.module.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.model.SpaceModel;
import com.w.akvalley.module.space.SpaceActivity;
import com.w.akvalley.module.space.SpaceDetailActivity;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class SpaceLVAdapter extends BaseAdapter {
    private Context context;
    private List<SpaceModel> items;
    private LayoutInflater mInflater;
    /**
     * Chooses the click behaviour; when it is true, the context passed in must be a SpaceActivity,
     * because the click handler casts it.
     */
    private boolean isSelectSpace;

    public SpaceLVAdapter(Context context, List<SpaceModel> items,boolean isSelectSpace) {
        this.context = context;
        this.items = items;
        this.mInflater = LayoutInflater.from(context);
        this.isSelectSpace = isSelectSpace;
    }

    /**
     * Swaps the list reference only; the caller notifies the adapter to redraw.
     */
    public void setItems(List<SpaceModel> items) {
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        final SpaceModel item = items.get(position);
        SpaceLVHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_space, null);
            holder = new SpaceLVHolder();

            holder.img_space = (ImageView) convertView.findViewById(R.id.img_space);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (SpaceLVHolder) convertView.getTag();
        }

        if (item != null) {
            holder.tv_name.setText(item.name);
            // Height is the screen width times 380/750 in integer math; a 720 px wide screen gives
            // 720 * 380 / 750 = 364 px.
            holder.img_space.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;

            // Only the first photo is loaded. With no photos, a load still running for the row's
            // previous space is dropped and the placeholder shows.
            if (item.photos != null && item.photos.length > 0) {
                String photoUrl = item.photos[0];
               ImageUtils.loadImage(context,photoUrl,R.drawable.load_space_default,holder.img_space);
            } else {
                Glide.clear(holder.img_space);
                holder.img_space.setImageResource(R.drawable.load_space_default);
            }

            holder.img_space.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSelectSpace) {
                        // The result carries name, spaceId and stationPrice under those keys with
                        // RESULT_OK, and finish returns it to the screen that started
                        // SpaceActivity for a result.
                        Intent intent = new Intent();
                        intent.putExtra("name", item.name);
                        intent.putExtra("spaceId", item.id);
                        intent.putExtra("stationPrice", item.stationPrice);
                        ((SpaceActivity) context).setResult(Activity.RESULT_OK, intent);
                        ((SpaceActivity) context).finish();
                    } else {
                        Intent intent = new Intent();
                        // Outside select mode only name and spaceId are passed; stationPrice is
                        // not sent to the detail screen.
                        intent.setClass(context, SpaceDetailActivity.class);
                        intent.putExtra("name", item.name);
                        intent.putExtra("spaceId", item.id);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }


    public class SpaceLVHolder {
        ImageView img_space;
        TextView tv_name;
    }
}
