/*
 * Binds ChatItem rows to either a sent or a received bubble layout, which
 * BaseMultiItemQuickAdapter chooses from each item's type.
 */
package com.w.akvalley.chatv2;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.w.akvalley.R;
import com.w.akvalley.utils.ImageUtils;

import java.util.List;

public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatItem, BaseViewHolder> {
    public ChatAdapter(@Nullable List<ChatItem> data) {
        super(data);
        // Type 1 is the outgoing layout and 2 the incoming one; ChatActivityV2 builds its items
        // with these same numbers.
        addItemType(1, R.layout.item_chat_send);
        addItemType(2, R.layout.item_chat_receive);


    }

    @Override
    protected void convert(BaseViewHolder helper, ChatItem item) {
        // The avatar is loaded for every row before the type switch, falling back to icon_avatar.
        ImageUtils.loadCropCircleImage(mContext, item.avatar, R.drawable.icon_avatar, helper.getView(R.id.iv));
        switch (helper.getItemViewType()) {
            case 1:
                // Empty or null text becomes a single space, so the content view is always set and
                // a recycled row never keeps an older message's text.
                if (TextUtils.isEmpty(item.getContent())) {
                    helper.setText(R.id.tv_content," ");
                } else {
                    helper.setText(R.id.tv_content, item.getContent());
                }

                break;
            case 2:
                if (TextUtils.isEmpty(item.getContent())) {
                    helper.setText(R.id.tv_content," ");
                } else {
                    helper.setText(R.id.tv_content, item.getContent());
                }

                break;
            default:
                break;
        }

    }
}
