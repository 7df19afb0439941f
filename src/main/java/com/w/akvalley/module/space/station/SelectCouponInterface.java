/*
 * Declares adding a coupon, removing a coupon and reading a count.
 */
package com.w.akvalley.module.space.station;

import com.w.akvalley.model.CouponModel;

public interface SelectCouponInterface {

    void addCoupon(CouponModel couponModel);

    void removeCoupon(CouponModel couponModel);

    int getCount();
}
