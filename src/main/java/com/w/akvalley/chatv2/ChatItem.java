package com.w.akvalley.chatv2;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One chat bubble: type 1 is a sent message and 2 a received one.
 */
public class ChatItem implements MultiItemEntity {
    private int type;
    private String content;
    public String avatar;

    public ChatItem(int type, String content) {
        this.type = type;
        this.content = content;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
