/*
 * Lists users, each row showing a time, nickname, job and avatar, and turns a tap on a row into
 * navigation. The type given at construction picks the target for every row. A type equal to
 * SearchUserActivity.type_chat saves the user as a chat contact and opens a chat screen. Any other
 * value opens that user's home page.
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

import com.hyphenate.chat.ChatHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.w.akvalley.R;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.dynamic.search.SearchUserActivity;
import com.w.akvalley.module.me.OtherUserHomePageActivity;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

/**
 * 用户LV适配器
 */
public class UserLVAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<UserInfoModel> items;
    private int type;//1打开聊天 其他打开用户主页

    public UserLVAdapter(Context context, List<UserInfoModel> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference only; the list shows the new users after notifyDataSetChanged is
     * called.
     */
    public void setItems(List<UserInfoModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        final UserInfoModel item = items.get(i);
        UserLVHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_search_user, null);
            holder = new UserLVHolder();
            holder.userRL = view.findViewById(R.id.userRL);
            holder.avatarIV = view.findViewById(R.id.avatarIV);
            holder.userTimeTV = view.findViewById(R.id.userTimeTV);
            holder.nameTV = view.findViewById(R.id.nameTV);
            holder.jobTV = view.findViewById(R.id.jobTV);
            view.setTag(holder);
        } else {
            holder = (UserLVHolder) view.getTag();
        }

        if (item != null) {
            holder.userTimeTV.setText(item.createAt);
            holder.nameTV.setText(item.nickname);
            holder.jobTV.setText(item.job);

            // A null or empty avatar gets the default drawable set explicitly, so a recycled row
            // does not keep the previous user's picture; otherwise the avatar is loaded
            // circle-cropped, with the default drawable also passed to ImageUtils.
            if (!TextUtils.isEmpty(item.avatar)) {
                ImageUtils.loadCropCircleImage(context, item.avatar, R.drawable.icon_avatar, holder.avatarIV);
            } else {
                holder.avatarIV.setImageResource(R.drawable.icon_avatar);
            }

            holder.userRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == SearchUserActivity.type_chat) {
                        // Saves the user's id, nickname and avatar as an EaseUser contact through
                        // ChatHelper before the chat screen opens.
                        EaseUser easeUser = new EaseUser(item.id, item.nickname, item.avatar);
                        ChatHelper.getInstance().saveContact(easeUser);
                        // The chat screen is reached by action name through an implicit intent, so
                        // an activity must declare this action or startActivity throws
                        // ActivityNotFoundException.
                        Intent intent = new Intent("intent.action.CHAT");
                        intent.putExtra("userId", item.id);
                        intent.putExtra("userName", item.nickname);
                        context.startActivity(intent);
                    } else {
                        // Opens OtherUserHomePageActivity with just the userId extra; unlike the
                        // chat branch, no nickname is passed.
                        Intent intent = new Intent();
                        intent.setClass(context, OtherUserHomePageActivity.class);
                        intent.putExtra("userId", item.id);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return view;
    }


    /**
     * Caches a row's views so that recycled rows skip findViewById; it is filled once when the row
     * layout is inflated.
     */
    public class UserLVHolder {
        TextView userTimeTV;//时间
        RelativeLayout userRL;
        ImageView avatarIV;//头像
        TextView nameTV;//用户名称
        TextView jobTV;//工作
    }
}
