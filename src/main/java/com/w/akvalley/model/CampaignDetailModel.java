/*
 * Adds a campaign's description, address, price, applicants, organizing team, string coordinates
 * and timestamps to CampaignModel. currUserOrderStatus is a boolean paid flag, not one of the int
 * order status codes.
 */
package com.w.akvalley.model;

import java.util.ArrayList;

public class CampaignDetailModel extends CampaignModel {

    /**
     * 描述
     */
    public String content;
    /**
     * 地址
     */
    public String address;
    /**
     * 活动价格
     */
    public double price;

    /**
     * 当前用户是否已支付
     */
    public boolean currUserOrderStatus;
    /**
     * 报名人列表
     */
    public ArrayList<FollowerUserModel> applyUsers;

    /**
     * 承办团队
     */
    public String authorTeam;

    /**
     * lat
     */
    public String lat;

    /**
     * lng
     */
    public String lng;
    /**
     * 创建时间
     */
    public String createAt;
    /**
     * 更新时间
     */
    public String updateAt;
    /**
     * 用户id
     */
    public String userId;
}
