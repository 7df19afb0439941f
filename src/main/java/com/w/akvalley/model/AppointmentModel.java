/*
 * One bookable slot: display text, an int slot value and whether it is taken; getPickerViewText
 * returns timeStr.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class AppointmentModel implements Serializable {

    /**
     * 开始时间
     */
    public String timeStr;

    /**
     * 预定时段
     */
    public int date;

    /**
     * 是否被预定了
     */
    public boolean isReserve;

    public String getPickerViewText() {
        return timeStr;
    }

}
