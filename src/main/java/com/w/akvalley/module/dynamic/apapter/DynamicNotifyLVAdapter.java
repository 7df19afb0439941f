/*
 * Lists post notifications, with each row showing the sending user's name and circular avatar, the
 * notification text and its time. Rows reuse views through a holder kept in the view tag. Every
 * bind of a non-null item rewrites the text, time, name and avatar, so a recycled row shows only
 * the current notification.
 */
package com.w.akvalley.module.dynamic.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.model.DynamicNotifyModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.util.DateUtil;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class DynamicNotifyLVAdapter extends BaseAdapter {
    /**
     * Held by reference and may be null; getCount then returns 0.
     */
    private List<DynamicNotifyModel> items;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * The rows redraw only once the caller calls notifyDataSetChanged.
     */
    public void setItems(List<DynamicNotifyModel> items) {
        this.items = items;
    }

    public DynamicNotifyLVAdapter(Context context, List<DynamicNotifyModel> items) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    public class UserLVHolder {
        RelativeLayout userRL;
        ImageView avatarIV;
        TextView nameTV, jobTV, userTimeTV;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DynamicNotifyModel item = items.get(position);
        UserLVHolder holder;
        // Inflated once per row; the view lookups happen here and are reused through setTag and
        // getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dynamic_notify, null);
            holder = new UserLVHolder();
            holder.userRL = (RelativeLayout) convertView.findViewById(R.id.userRL);
            holder.avatarIV = (ImageView) convertView.findViewById(R.id.avatarIV);
            holder.userTimeTV = (TextView) convertView.findViewById(R.id.userTimeTV);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.jobTV = (TextView) convertView.findViewById(R.id.jobTV);
            convertView.setTag(holder);
        } else {
            holder = (UserLVHolder) convertView.getTag();
        }
        if (item != null) {
            // The notification's content goes into jobTV, and its creation time, formatted by
            // DateUtil.getMM_ddeHHmmDate, goes into userTimeTV.
            holder.jobTV.setText(item.content);
            holder.userTimeTV.setText(DateUtil.getMM_ddeHHmmDate(item.createAt));
            final UserInfoModel userInfoModel = item.user;
            if (userInfoModel != null ) {
                holder.nameTV.setText(userInfoModel.nickname);
                // An empty avatar URL shows the default image, not what the reused view showed
                // before.
                if(!TextUtils.isEmpty(userInfoModel.avatar)){
                    ImageUtils.loadCropCircleImage(context, userInfoModel.avatar, R.drawable.icon_avatar, holder.avatarIV);
                } else {
                    ImageUtils.loadCropCircleImage(context, null, R.drawable.icon_avatar, holder.avatarIV);
                }
            } else {
                // Without a sender, a reused row keeps neither the previous name nor avatar.
                holder.nameTV.setText("");
                ImageUtils.loadCropCircleImage(context, null, R.drawable.icon_avatar, holder.avatarIV);
            }
        }
        return convertView;
    }
}
