/*
 * Wraps the four server calls behind the booking screen, configuration, coupons, seat reservation
 * and payment, and reports each outcome to the attached view through ReserveStationInterface.
 * Every method builds a Gson TypeToken for its response envelope, starts the request through
 * NetWorkManager and, in the callback, forwards either the envelope's data or the error code and
 * message. Each forward first asks getViewInterface for the view and does nothing when it returns
 * null, and a null envelope on success also produces no callback.
 */
package com.w.akvalley.module.space.station;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.ConfigurationModel;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.model.StationOrderModel;
import com.w.akvalley.network.NetWorkManager;

import java.lang.reflect.Type;
import java.util.List;

public class ReserveStationPresenter extends BasePresenter<ReserveStationInterface> {

    /**
     * 获取配置字段
     */
    public void getConfigurationList() {
        // The anonymous TypeToken subclass keeps the full generic type
        // IResponse<List<ConfigurationModel>>, which the callback needs to parse; a plain class
        // literal would lose the type arguments to erasure.
        Type type = new TypeToken<IResponse<List<ConfigurationModel>>>() {
        }.getType();
        NetWorkManager.getConfigurationList(new RequestHttpCallback<List<ConfigurationModel>>(type) {
            @Override
            public void onFailure(int errCode, String errMsg) {
                // Each onFailure passes the request's error code and message straight through; for
                // reservation and payment the fragment shows the message as a toast.
                ReserveStationInterface reserveStationInterface = getViewInterface();
                if (reserveStationInterface != null) {
                    reserveStationInterface.getConfigurationListFailed(errCode, errMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<ConfigurationModel>> gsonResponse) {
                if (gsonResponse != null) {
                    ReserveStationInterface reserveStationInterface = getViewInterface();
                    // The data list is forwarded as is, even when null; the fragment checks for
                    // null itself.
                    List<ConfigurationModel> configurationModels = gsonResponse.getData();
                    if (reserveStationInterface != null) {
                        reserveStationInterface.getConfigurationListSuccess(configurationModels);
                    }
                }
            }
        });
    }


    /**
     * 订座
     *
     * @param spaceId   空间
     * @param num       数量
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void reserveStation(String spaceId, int num, String startTime, String endTime, String[] ids) {
        Type type = new TypeToken<IResponse<StationOrderModel>>() {
        }.getType();
        // ids is null when no coupon was chosen and is passed through unchanged.
        NetWorkManager.reserveStation(spaceId, num, startTime, endTime, ids, new RequestHttpCallback<StationOrderModel>(type) {
            @Override
            public void onFailure(int errCode, String errMsg) {
                ReserveStationInterface reserveStationInterface = getViewInterface();
                if (reserveStationInterface != null) {
                    reserveStationInterface.reserveStationFailed(errCode, errMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<StationOrderModel> gsonResponse) {
                if (gsonResponse != null) {
                    ReserveStationInterface reserveStationInterface = getViewInterface();
                    // On success the order model goes straight to the view, which branches on its
                    // status.
                    StationOrderModel model = gsonResponse.getData();
                    if (reserveStationInterface != null) {
                        reserveStationInterface.reserveStationSuccess(model);
                    }
                }
            }
        });
    }

    /**
     * 支付
     *
     * @param orderID
     * @param type
     */
    public void payOrder(String orderID, String type) {
        // The data is typed as Object because it is only turned back into JSON, never read field
        // by field.
        Type tp = new TypeToken<IResponse<Object>>() {
        }.getType();
        NetWorkManager.payOrder(orderID, type, new RequestHttpCallback<Object>(tp) {
            @Override
            public void onFailure(int errCode, String errMsg) {
                ReserveStationInterface reserveStationInterface = getViewInterface();
                if (reserveStationInterface != null) {
                    reserveStationInterface.payOrderFailed(errCode, errMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> gsonResponse) {
                if (gsonResponse != null) {
                    ReserveStationInterface reserveStationInterface = getViewInterface();
                    if (reserveStationInterface != null) {
                        // Re-encoding the parsed data yields the charge string that the fragment
                        // hands to Pingpp.
                        Gson gson = new Gson();
                        String charge = gson.toJson(gsonResponse.getData());
                        reserveStationInterface.payOrderSuccess(charge);
                    }
                }
            }
        });
    }

    /**
     * 获取优惠券
     */
    public void getCoupons() {
        Type type = new TypeToken<IResponse<List<CouponModel>>>() {
        }.getType();
        NetWorkManager.getCoupons(new RequestHttpCallback<List<CouponModel>>(type) {
            @Override
            public void onFailure(int errCode, String errMsg) {
                ReserveStationInterface reserveStationInterface = getViewInterface();
                if (reserveStationInterface != null) {
                    reserveStationInterface.getCouponsFailed(errCode, errMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<CouponModel>> gsonResponse) {
                if (gsonResponse != null) {
                    ReserveStationInterface reserveStationInterface = getViewInterface();
                    // Coupons go to the view unfiltered; splitting by type and validity happens in
                    // the fragment.
                    List<CouponModel> couponModels = gsonResponse.getData();
                    if (reserveStationInterface != null) {
                        reserveStationInterface.getCouponsSuccess(couponModels);
                    }
                }
            }
        });
    }
}
