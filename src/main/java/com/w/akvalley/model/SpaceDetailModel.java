/*
 * Adds a space's titles, station descriptions, tags, content, address, monthly station prices,
 * timestamps, resident teams and operators to SpaceModel.
 */
package com.w.akvalley.model;

import java.util.List;

public class SpaceDetailModel extends SpaceModel {

    /**
     * 预留字段
     */
    public String title;

    /**
     * title1 and title2 are separate strings beside the reserved title field, and each is read on
     * its own.
     */
    public String title1;
    public String title2;

    public String stationDesc1;
    public String stationDesc2;

    /**
     * 预留字段
     */
    public String stationDesc;

    /**
     * 标签
     */
    public String[] tag;

    /**
     * 描述
     */
    public String content;

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * These two string prices sit beside the double stationMonthPrice below; nothing in this class
     * keeps them in step.
     */
    public String stationMonthPrice1;
    public String stationMonthPrice2;

    /**
     * 包月价格
     */
    public double stationMonthPrice;

    /**
     * 空间地址
     */
    public String address;

    /**
     * 更新时间
     */
    public String updateAt;

    /**
     * 入驻团队
     */
    public List<TeamModel> teams;

    /**
     * 运营者
     */
    public List<OperationModel> operators;

}
