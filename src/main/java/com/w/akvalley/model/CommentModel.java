/*
 * One comment with author, text and time; subComment nests replies as further CommentModel
 * objects, forming a tree.
 */
package com.w.akvalley.model;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable {

    public UserInfoModel user;
    /**
     * 评论内容
     */
    public String content;
    /**
     * 评论人id
     */
    public String userId;

    /**
     * 评论时间
     */
    public String createAt;

    /**
     * 回复列表
     */
    public List<CommentModel> subComment;
}
