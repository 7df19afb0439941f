/*
 * Holds app-wide codes: login and platform numbers, user role levels, membership card types, bill
 * type ids, campaign and order status values, and string keys for links, settings and HTML content
 * types. It also has one static, mutable UserDetailModel field, User, which any class can read or
 * replace.
 */
package com.w.akvalley.constants;

import com.w.akvalley.model.UserDetailModel;

/**
 * 常量
 */

public class Constants {

    //------------------userInfoFrom Login------------------
    public static final int    type_login_wechat = 2;
    public static final int    type_login_qq     = 3;
    public static final int    type_login_weibo  = 4;
    public static final String CHANNEL_ALIPAY    = "alipay";
    public static final String CHANNEL_WECHAT    = "wx";

    /**
     * Platform codes reuse the numbers 2, 3 and 4 from the login type codes above, so a login type
     * value equals the matching platform value.
     */
    public static final int platform_weixin = 2;
    public static final int platform_qq     = 3;
    public static final int platform_weibo  = 4;

    //------------------useInfoRole------------------
    public static final int type_role_visitors = 1;
    public static final int type_role_member   = 2;
    public static final int type_role_team     = 3;
    public static final int type_role_ak_staff = 4;

    //------------------cardItemType------------------
    public static final int type_year_card     = 3; //cardType
    /**
     * Card types run month 1, half year 2, year 3, the same scheme as the cardType fields on
     * orders.
     */
    public static final int type_half_year_card = 2;
    public static final int type_month_card     = 1;

    //------------------billTypeId------------------
    public static final int type_bill_member    = 9;
    /**
     * Bill type ids are not contiguous: station 1, meeting room 2, roadshow 3, member 9, campaign
     * 10.
     */
    public static final int type_bill_station   = 1;
    public static final int type_bill_meeting_room = 2;
    public static final int type_bill_roadshow  = 3;
    public static final int type_bill_campaign  = 10;

    // 活动状态与订单状态
    public static final int campaign_status_rending = 1;
    public static final int campaign_status_passed  = 2;
    public static final int order_status_unpaid     = 1;
    public static final int order_status_paid       = 2;
    /**
     * Shares the value 8 with order_status_expired, so a status of 8 can only be read once it is
     * known whether it came from a campaign or an order.
     */
    public static final int campaign_status_end     = 8; // 冲突
    public static final int order_status_expired    = 8; // 冲突

    public static final String link_go_order_membership     = "go_order_membership";
    public static final String feedback_question            = "feedback.question";
    public static final String member_order_discount        = "member.order.discount";
    public static final String team_order_discount          = "team.order.discount";

    public static final String html_content_type_question    = "html_content_type_question";
    public static final String html_content_type_rule        = "html_content_type_rule";

    //----------User----------
    public static UserDetailModel User;

}
