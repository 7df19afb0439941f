package com.w.akvalley.model;

/**
 * 团队详情
 */
public class TeamDetailModel extends TeamModel {

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 更新时间
     */
    public String updateAt;

    /**
     * 团队说明
     */
    public String content;

    /**
     * 团队照片
     */
    public String[] photos;

    /**
     * 团队人数
     */
    public int hc;

    /**
     * 组长id
     */
    public String leaderId;

    /**
     * 申请二维码
     */
    public String code;

}
