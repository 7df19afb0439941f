/*
 * Team model with description, photos, leader id, member list, join code, head count and
 * timestamps. members holds FollowerUserModel entries, not MemberUserModel.
 */
package com.w.akvalley.model;

import java.util.List;

public class MyTeamModel extends TeamModel {
    /**
     * 团队说明
     */
    public String content;

    /**
     * 团队照片
     */
    public String[] photos;

    /**
     * 组长id
     */
    public String leaderId;

    /**
     * 成员列表
     */
    public List<FollowerUserModel> members;

    /**
     * 申请二维码
     */
    public String code;

    /**
     * 团队人数
     */
    public int hc;

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 更新时间
     */
    public String updateAt;

}
