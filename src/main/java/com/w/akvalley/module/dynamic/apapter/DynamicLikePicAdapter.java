/*
 * Shows a post's photo URLs as square tiles in a RecyclerView. Tapping a tile opens the photo
 * picker library's preview at that photo, with no delete button. The URL array drives the tiles,
 * and an ArrayList copy of it is kept because PhotoPreview takes a list. DynamicLVAdapter creates
 * one instance per row view and calls setItems with the next post's photos when the row is reused.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.w.akvalley.AkApplication;
import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.utils.ImageUtils;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPreview;

public class DynamicLikePicAdapter extends RecyclerView.Adapter<DynamicLikePicAdapter.ViewHolder> {
    /**
     * May be null; getItemCount then reports no tiles.
     */
    private String[] items;
    private Context context;
    /**
     * List form of items handed to PhotoPreview, built entry by entry when the array has at least
     * one element.
     */
    private ArrayList<String> selectedPhotos;

    /**
     * Callers must call notifyDataSetChanged afterwards, as DynamicLVAdapter does.
     */
    public void setItems(String[] items) {
        this.items = items;
        if (items != null && items.length > 0) {
            selectedPhotos = new ArrayList<>();
            for (String string : items) {
                selectedPhotos.add(string);
            }
        }
    }

    public DynamicLikePicAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        if (items != null && items.length > 0) {
            selectedPhotos = new ArrayList<>();
            for (String string : items) {
                selectedPhotos.add(string);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dynamic_pic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String photo = items[position];
        // Empty entries start no image load and get no click listener; a reused cell drops the
        // previous photo and its listener.
        if (!TextUtils.isEmpty(photo)) {
            ImageUtils.loadImage(context, photo, R.drawable.load_dynamic_default, holder.dynamicPicIV);
            holder.dynamicPicIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview starts at position, so tapping the third tile opens at index 2
                    // of selectedPhotos. The context must be a BaseActivity, or the cast throws
                    // ClassCastException.
                    PhotoPreview.builder()
                            .setShowDeleteButton(false)
                            .setPhotos(selectedPhotos)
                            .setCurrentItem(position)
                            .start((BaseActivity) context);
                }
            });
        } else {
            Glide.clear(holder.dynamicPicIV);
            holder.dynamicPicIV.setImageResource(R.drawable.load_dynamic_default);
            holder.dynamicPicIV.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.length : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView dynamicPicIV;

        public ViewHolder(View itemView) {
            super(itemView);
            dynamicPicIV = (ImageView) itemView.findViewById(R.id.dynamicPicIV);
            // The tile side is a third of the screen width left after subtracting the dp_80
            // dimension. With widthPixels 1080 and the dimension at 240 pixels, (1080 - 240) / 3 =
            // 280, so three tiles fit across, and integer division drops any remainder.
            int dynamicPicWidth = (BaseActivity.dm.widthPixels - AkApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_80)) / 3;
            dynamicPicIV.getLayoutParams().height = dynamicPicWidth;
            dynamicPicIV.getLayoutParams().width = dynamicPicWidth;
            // FIT_XY stretches each photo to fill the square whatever its aspect ratio.
            dynamicPicIV.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
