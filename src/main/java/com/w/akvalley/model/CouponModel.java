package com.w.akvalley.model;

import java.io.Serializable;

/**
 * isUsable and endAt are separate fields, and nothing here derives one from the other.
 */
public class CouponModel implements Serializable {
    public String id;
    public String createAt;
    public String userId;
    public String code;
    public String name;
    public int type;
    public boolean isUsable;
    /**
     * Ticked in the coupon list; the row's mark is set from it.
     */
    public boolean isSelected;

    public int period;

    //失效时间
    public String endAt;
}
