package com.w.akvalley.model;

import java.io.Serializable;

/**
 * 订单
 */
public class StationOrderModel implements Serializable {
    /**
     * 订单id
     */
    public String id;

    /**
     *  空间id
     */
    public String spaceId;

    /**
     *  工位id
     */
    public String placeId;

    /**
     *  类型
     */
    public int type;

    /**
     * 1、包月 2、半年 3、年会员
     */
    public int cardType;

    /**
     * 会员卡有效期：开始日期
     */
    public String startDay;

    /**
     * 会议室开始时间
     */
    public String startTime;

    /**
     * 会议室结束时间
     */
    public String endTime;

    /**
     * 总价
     */
    public double totalPrice;

    /**
     * 使用优惠券id
     */
    public String activityId;

    /**
     * 价格
     */
    public double price;

    /**
     * 折扣
     */
    public int discount;

    /**
     * 优惠金额
     */
    public double benefit;

    /**
     * 实际支付金额
     */
    public double realPrice;

    /**
     * 数量
     */
    public int num;

    /**
     * 状态
     */
    public int status;

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 支付时间
     */
    public String payAt;

    /**
     * 更新时间
     */
    public String updateAt;

    /**
     * 用户id
     */
    public String userId;
}
