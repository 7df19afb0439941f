/*
 * Callbacks that a venue detail screen implements to receive the outcome of five requests: place
 * detail, reservation, payment, configuration list and coupons. Each request pairs a success
 * method carrying parsed data with a failure method carrying a code and message.
 */
package com.w.akvalley.module.space.venue;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.ConfigurationModel;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.model.PlaceModel;
import com.w.akvalley.model.StationOrderModel;

import java.util.List;

public interface VenueDetailInterface extends BaseViewInterface {
    void getPlaceDetailSuccess(PlaceModel placeModel);
    void getPlaceDetailFailed(int code, String message);


    void reservePlaceSuccess(StationOrderModel stationOrderModel);
    void reservePlaceFailed(int code, String message);

    /**
     * result is the payment response data turned back into JSON text by the presenter.
     */
    void payOrderSuccess(String result);
    void payOrderFailed(int code, String message);

    void getConfigurationListSuccess(List<ConfigurationModel> configurationModels);
    void getConfigurationListFailed(int code, String message);

    void getCouponsSuccess(List<CouponModel> couponModels);
    void getCouponsFailed(int code, String message);
}
