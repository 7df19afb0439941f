package com.w.akvalley.model;

import java.io.Serializable;
import java.util.List;

/**
 * 动态
 */
public class DynamicModel implements Serializable {

    /**
     * 动态id
     */
    public String id;

    /**
     * 话题id
     */
    public String topicId;

    /**
     * 用户信息
     */
    public UserInfoModel user;
    /**
     * 动态内容
     */
    public String content;
    /**
     * 配图
     */
    public String[] photos;
    /**
     * 空间id
     */
    public String spaceId;

    /**
     * 评论列表
     */
    public List<CommentModel> comment;
    /**
     * 关注人列表
     */
    public List<FollowerUserModel> follower;

    /**
     * 用户id
     */
    public String userId;
    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 是否喜欢
     */
    public boolean isLiked;
}
