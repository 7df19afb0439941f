/*
 * Shows the photos picked for a new post as tiles of local files, followed by an add tile while
 * there is room for more. Tile count and tile type come from photoPaths and MAX together:
 * getItemCount caps the tiles at MAX, and getItemViewType makes the slot right after the last
 * photo the add tile. Taps go to DeletePicInterface: onDelete with the photo's path, onClickItem
 * with its position, and onAdd from the add tile.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.w.akvalley.R;
import com.w.akvalley.module.dynamic.DeletePicInterface;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.utils.AndroidLifecycleUtils;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    public static final int TYPE_ADD = 1;//最后一个Item是添加按钮
    public static final int TYPE_PHOTO = 2;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Upper limit on tiles, counting the add tile while it is shown.
     */
    public static final int MAX = 3;
    /**
     * When false, the delete badge is hidden on every photo, giving a view-only set of tiles.
     */
    private boolean isShowDelete;
    private DeletePicInterface deletePicInterface;

    private ArrayList<String> photoPaths = new ArrayList<>();

    public PhotoAdapter(Context mContext, ArrayList<String> photoPaths, boolean isShowDelete, DeletePicInterface deletePicInterface) {
        // The caller's list is kept rather than copied, so paths the caller adds or removes show
        // up after a notify call. The field's initial empty list is replaced here.
        this.photoPaths = photoPaths;
        this.mContext = mContext;
        this.isShowDelete = isShowDelete;
        this.deletePicInterface = deletePicInterface;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_ADD:
                view = inflater.inflate(R.layout.item_add, parent, false);
                break;
            case TYPE_PHOTO:
                view = inflater.inflate(R.layout.__picker_item_photo, parent, false);
                break;
        }
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {

        if (getItemViewType(position) == TYPE_PHOTO) {
            // Paths are local files, turned into file Uris for Glide.
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
            if (isShowDelete) {
                holder.deleteIV.setVisibility(View.VISIBLE);
                holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deletePicInterface != null) {
                            // The delete callback receives the photo's path rather than its index.
                            deletePicInterface.onDelete(photoPaths.get(position));
                        }
                    }
                });
            } else {
                holder.deleteIV.setVisibility(View.GONE);
            }

            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deletePicInterface != null) {
                        deletePicInterface.onClickItem(position);
                    }
                }
            });
            // Glide is started only when AndroidLifecycleUtils.canLoadImage allows it for the
            // view's context.
            if (AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext())) {
                // centerCrop fills the tile, and thumbnail(0.1f) shows a tenth-size version while
                // the full image loads. The placeholder drawable covers the wait and the error
                // drawable covers a failed load.
                Glide.with(mContext)
                        .load(uri)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                        .error(R.drawable.__picker_ic_broken_image_black_48dp)
                        .into(holder.ivPhoto);
            }
        } else if (getItemViewType(position) == TYPE_ADD) {
            holder.addDynamicIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deletePicInterface != null) {
                        deletePicInterface.onAdd();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile, capped at MAX. For example, 0 photos give 1 tile and 2
        // photos give 3, while 3 photos give 4, capped to 3, so the add tile disappears once 3
        // photos are picked. With more than 3 paths, only the first 3 are shown.
        int count = photoPaths.size() + 1;
        if (count > MAX) {
            return MAX;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile is the slot at index photoPaths.size(), so with 2 photos, index 2 is
        // TYPE_ADD. With 3 photos, getItemCount stops at index 2, so no shown slot equals the size
        // and every tile is a photo. The != MAX test keeps index 3 from ever being an add tile.
        return position == photoPaths.size() && position != MAX ? TYPE_ADD : TYPE_PHOTO;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto, deleteIV, addDynamicIV;
        private View vSelected;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // Both layouts share this holder, so a field whose view is absent from the inflated
            // layout stays null. onBindViewHolder touches only ivPhoto and deleteIV for photos,
            // and only addDynamicIV for the add tile.
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            deleteIV = (ImageView) itemView.findViewById(R.id.deleteIV);
            addDynamicIV = (ImageView) itemView.findViewById(R.id.addDynamicIV);
            vSelected = itemView.findViewById(R.id.v_selected);
            // The selection overlay is always hidden here; the null check covers a layout without
            // that view.
            if (vSelected != null) {
                vSelected.setVisibility(View.GONE);
            }
        }
    }
}
