package com.w.akvalley.model;

import java.io.Serializable;

/**
 * 动态消息
 */
public class DynamicNotifyModel implements Serializable {
    /**
     * 消息源用户
     */
    public UserInfoModel user;
    /**
     * 动态内容
     */
    public String content;
    /**
     * 消息源用户id
     */
    public String fromUserId;


    /**
     *时间
     */
    public String createAt;

    /**
     * 动态id
     */
    public String dynamicId;

    /**
     * 消息类型
     */
    public int type;
}
