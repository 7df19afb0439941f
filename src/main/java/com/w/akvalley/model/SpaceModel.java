/*
 * Core space fields: id, city, name, station count, photos, station price and coordinates stored
 * as strings. getPickerViewText returns the name for display, as the other picker models do.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class SpaceModel implements Serializable {
    /**
     * 空间id
     */
    public String id;
    /**
     * 所属城市
     */
    public String city;
    /**
     * 空间名称
     */
    public String name;
    /**
     * 工位数量
     */
    public int stationNum;
    /**
     * 空间照片
     */
    public String[] photos;

    /**
     * 工位价格
     */
    public double stationPrice;

    /**
     * 经纬度
     */
    public String lat;
    /**
     * 经纬度
     */
    public String lng;

    public String getPickerViewText() {
        return name;
    }

}
