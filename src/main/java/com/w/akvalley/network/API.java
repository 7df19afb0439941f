/*
 * Holds the server host and the relative endpoint paths that the network layer requests. They are
 * package-private constants, so only classes in com.w.akvalley.network can read them. BASE_URL is
 * picked from the two hosts by AppConfig.DEBUG_MODE, and every path starts with a slash so it can
 * follow the host directly. Paths that end in a slash, such as cancel_order, order_detail or
 * space_detail, expect the caller to append a further segment. get_user_campaign and
 * get_user_apply_campaign hold the same string, so any difference between those two requests comes
 * from what is appended or sent with them.
 */
package com.w.akvalley.network;

import com.w.akvalley.AppConfig;

/**
 * API 网络请求url接口
 *
 */
public class API {
    /**
     * Neither host ends in a slash, so host plus a path has exactly one separator; for example
     * BASE_URL followed by user_detail gives the host and then /user/detail.
     */
    static final String DEBUG_URL = "https://api.makerspace.example";
    /**
     * As shown this holds the same value as DEBUG_URL, so the debug flag does not change which
     * host BASE_URL ends up with.
     */
    static final String SERVER_URL = "https://api.makerspace.example";
    /**
     * This is evaluated once, when the class is initialized, so changing the flag later at runtime
     * does not change BASE_URL.
     */
    static final String BASE_URL = AppConfig.DEBUG_MODE ? DEBUG_URL : SERVER_URL;

    /* 获取七牛上传token */
    static final String get_qiniutoken = "/file/publictoken";
    /* 用户登录 */
    static final String login = "/user/login";
    /* 第三方登录 */
    static final String third_login = "/user/thirdLogin";
    /* 完善用户信息 */
    static final String complete_userinfo = "/user/edit/info";

    /* 用户注册 */
    static final String regist = "/user/regist";

    /* 城市列表 */
    static final String get_city_list = "/city";

    /* 取消订单 */
    static final String cancel_order = "/order/cancel/";
    /* 用户详情 */
    static final String user_detail = "/user/detail";
    /* 订单数量 */
    static final String order_count = "/order/count";

    /* 获取手机验证码 */
    static final String getAuthCode = "/user/getAuthCode/";

    /* 获取优惠券 */
    static final String get_coupon = "/user/coupon";
    /* 获取接口配置信息 */
    static final String get_conf_list = "/conf";

    /* 活动列表 */
    static final String campaign_list = "/activity";
    /* 获取对应用户活动列表 */
    static final String get_user_campaign = "/activity/user/";
    /* 获取对应用户已报名活动列表 */
    static final String get_user_apply_campaign = "/activity/user/";
    /* 提交活动报名 */
    static final String campaign_sign_up = "/order/submit/activity";
    /* 我报名的活动 */
    static final String get_my_apply_campaign = "/activity/my/apply";
    /*动态列表*/
    static final String dynamic_list = "/dynamic";
    /* 标签 */
    static final String interest_tag = "/interest_tag";
    /* 单个活动详情 */
    static final String campaign_detail = "/activity/detail/";
    /* 我发起的活动 */
    static final String my_campaign = "/activity/my";
    /*动态操作*/
    static final String dynamic_action = "/dynamic_action/create";
    /*发布活动*/
    static final String campaign_publish = "/activity/create";
    /*轮播图*/
    static final String carousel = "/carousel";
    /*空间列表*/
    static final String space_list = "/space";
    /* 单个空间详情 */
    static final String space_detail = "/space/detail/";
    /*工位列表*/
    static final String place_list ="/place";
    /*工位详情*/
    static final String place_detail = "/place/detail/";
    /*空间入驻联系我们*/
    static final String contact_space = "/space/contactus/create";
    /*我的动态*/
    static final String dynamic_my = "/dynamic/my";
    /*发表评论*/
    static final String publish_comment = "/comment/create";
    /*发表动态*/
    static final String publish_dynamic = "/dynamic/create";
    /*动态通知*/
    static final String dynamic_notify = "/dynamic_notify";
    /*空间的运营商信息*/
    static final String space_operator = "/space_operator/space/";
    /*关注*/
    static final String follow = "/follow/create";
    /*规则列表*/
    static final String get_rule_list = "/rule";
    /*规则详情*/
    static final String get_rule_detail = "/rule/detail/";
    /*修改密码*/
    static final String edit_pwd= "/user/edit/pwd";
    /*意见反馈*/
    static final String feedback_create= "/feedback/create";
    /*我正在关注的用户及工作室列表*/
    static final String follow_list= "/follow/my";
    /*我的粉丝列表*/
    static final String fans_list= "/follow/my/fans";
    /*取消关注用户及工作室*/
    static final String follow_cancel_user = "/follow/cancel/user/";
    /*问题列表*/
    static final String get_questions = "/question";
    /*问题详情*/
    static final String get_question_detail = "/question/detail/";
    /*预约空间*/
    static final String reserve_space = "/visit/create";
    /*团队详情*/
    static final String assigned_team_detail = "/team/detail/";
    /*联系我们*/
    static final String contact_company = "/company/contactus/create";
    /*订单详情*/
    static final String order_detail ="/order/detail/";
    /*生成支付订单*/
    static final String pay_order = "/order/pay/";
    /*搜索*/
    static final String search = "/search";
    /*公司列表*/
    static final String company_list = "/company";
    /*公司详情*/
    static final String company_detail = "/company/detail/";
    /*预约空间下工位*/
    static final String reserve_station = "/order/submit/seat";
    /*预检--预约空间下工位*/
    static final String reserve_seat_check = "/order/check/seat";
    /*我的订单列表*/
    static final String my_order = "/order";
    /*预检--预定工位*/
    static final String reserve_place_check = "/order/check/place";
    /*预订工位*/
    static final String reserve_place = "/order/submit/place";
    /*团队列表*/
    static final String team = "/team";
    /*卡券列表*/
    static final String card_list = "/card";
    /*购买会员*/
    static final String buy_member = "/order/submit/member";
    /*公司案例详情*/
    static final String company_case_detail ="/company/case/detail/";
    /*他人详情*/
    static final String other_user_detail = "/user/view/";
    /*领域*/
    static final String topic_list = "/topic";
    /*删除团队成员*/
    static final String del_team_member = "/team/member/";
    /*我的团队*/
    static final String get_my_team = "/team/myteam";
    /*退出团队*/
    static final String exit_team = "/team/exitTeam";
}
