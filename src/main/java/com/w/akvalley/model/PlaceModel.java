/*
 * Describes a bookable place in a space, with type, tags, seat number, price, maximum hours,
 * photos and existing bookings. Its available time slots are built from startAt, endAt and
 * orderDatas on the first getAppointmentModels call and then cached.
 */
package com.w.akvalley.model;

import com.w.akvalley.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaceModel implements Serializable {
    /**
     * 工位id
     */
    public String id;

    /**
     * 空间id
     */
    public String spaceId;

    /**
     * 类型
     */
    public int type;
    /**
     * 工位标签
     */
    public String[] tag;

    /**
     * 座位号
     */
    public int seatNum;

    /**
     * 价格
     */
    public double price;

    /**
     * 最大使用时长
     */
    public int maxHour;

    /**
     * 工位照片
     */
    public String[] photos;

    /**
     * 开始使用时间
     */
    public String startAt;

    /**
     * 结束使用时间
     */
    public String endAt;

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 更新时间
     */
    public String updateAt;

    /**
     * 名称
     */
    public String name;

    /**
     * 预定
     */
    public List<OrderDataModel> orderDatas;

    /**
     * 可预定时段
     */
    private ArrayList<AppointmentModel> appointmentModels;


    public ArrayList<AppointmentModel> getAppointmentModels() {
        // The list is built only while the cache is null, so later changes to startAt, endAt or
        // orderDatas are not reflected. The field is not transient, so a serialized copy keeps any
        // list already built.
        if (null == appointmentModels) {
            appointmentModels = Tools.getAppointments(startAt, endAt, orderDatas);
        }
        return appointmentModels;
    }

}
