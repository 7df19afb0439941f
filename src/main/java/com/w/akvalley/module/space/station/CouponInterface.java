/*
 * Callbacks through which CouponPresenter reports the coupon list request back to its view.
 */
package com.w.akvalley.module.space.station;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.CouponModel;

import java.util.List;

public interface CouponInterface extends BaseViewInterface {
    void getCouponsSuccess(List<CouponModel> data);
    void getCouponsFailed(int code,String msg);
}
