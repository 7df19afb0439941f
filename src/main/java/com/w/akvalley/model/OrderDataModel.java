/*
 * One booking: the user's id and info plus start and end time strings; PlaceModel passes a list of
 * these to Tools.getAppointments.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class OrderDataModel implements Serializable {

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 结束时间
     */
    public String endTime;

    /**
     * 用户信息
     */
    public UserInfoModel user;
}
