package com.w.akvalley.module.space.station;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.ConfigurationModel;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.model.StationOrderModel;

import java.util.List;

/**
 * View callbacks for ReserveStationPresenter. Each request reports through its Success or Failed
 * method.
 */
public interface ReserveStationInterface extends BaseViewInterface {

    /**
     * 获取配置字段成功
     *
     * @param configurationModels
     */
    void getConfigurationListSuccess(List<ConfigurationModel> configurationModels);

    /**
     * 获取配置字段失败
     *
     * @param errCode
     * @param errMsg
     */
    void getConfigurationListFailed(int errCode, String errMsg);

    /**
     * 订座成功
     *
     * @param model
     */
    void reserveStationSuccess(StationOrderModel model);

    /**
     * 订座失败
     *
     * @param errCode
     * @param errMsg
     */
    void reserveStationFailed(int errCode, String errMsg);

    /**
     * 支付订单成功
     *
     * @param charge
     */
    void payOrderSuccess(String charge);

    /**
     * 支付订单失败
     *
     * @param errCode
     * @param errMsg
     */
    void payOrderFailed(int errCode, String errMsg);

    /**
     * 获取优惠券成功
     *
     * @param couponModels
     */
    void getCouponsSuccess(List<CouponModel> couponModels);

    /**
     * 获取优惠券失败
     *
     * @param errCode
     * @param errMsg
     */
    void getCouponsFailed(int errCode, String errMsg);
}
