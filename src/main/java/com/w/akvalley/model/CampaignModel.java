/*
 * Campaign summary: id, start and end strings, photos, name, type, status, applicant count and
 * city. status is an int; Constants defines campaign status values 1, 2 and 8.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class CampaignModel implements Serializable {

    /**
     * activity_id
     */
    public String id;

    /**
     * 开始时间
     */
    public String startAt;

    /**
     * 结束时间
     */
    public String endAt;

    /**
     * 图片
     */
    public String[] photos;

    /**
     * 活动名称
     */
    public String name;

    /**
     * 活动类型
     */
    public int type;

    /**
     * 活动状态
     */
    public int status;

    /**
     * 申请人数
     */
    public int applyCnt;

    /**
     * 所属城市
     */
    public String city;
}
