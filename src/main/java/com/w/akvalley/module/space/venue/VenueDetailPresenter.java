/*
 * Sends venue-detail requests through NetWorkManager and passes each outcome to the attached
 * VenueDetailInterface view. Each public method hands over an anonymous RequestHttpCallback, and
 * its TypeToken tells the callback which response shape to parse. onFailure relays the code and
 * message, and responseSuccess unwraps getData(). Every callback fetches the view again with
 * getViewInterface() and does nothing when that returns null. A null response is dropped silently,
 * without calling either view method.
 */
package com.w.akvalley.module.space.venue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.ConfigurationModel;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.model.PlaceModel;
import com.w.akvalley.model.StationOrderModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class VenueDetailPresenter extends BasePresenter<VenueDetailInterface> {

    /**
     * placeId and date are sent exactly as given, and the PlaceModel taken from the response data
     * goes unchecked to getPlaceDetailSuccess.
     */
    public void getPlaceDetail(String placeId, String date){

        NetWorkManager.getPlaceDetail(placeId,
                date, new RequestHttpCallback<PlaceModel>(new TypeToken<IResponse<PlaceModel>>(){}.getType()) {
                    @Override
                    public void onFailure(int code, String message) {
                        // The view is looked up when the reply arrives, not captured when the
                        // request starts, so a view detached in between is simply skipped.
                        VenueDetailInterface vlInterface = getViewInterface();
                        if (vlInterface != null){
                            vlInterface.getPlaceDetailFailed(code, message);
                        }
                    }

                    @Override
                    public void responseSuccess(IResponse<PlaceModel> response) {
                        // A null response stops here, so neither the success nor the failure
                        // callback reaches the view for this request.
                        if (response != null){
                            VenueDetailInterface vlInterface = getViewInterface();
                            PlaceModel placeModel = response.getData();
                            if (vlInterface != null){
                                vlInterface.getPlaceDetailSuccess(placeModel);
                            }
                        }
                    }
                });
    }


    /**
     * startTime, endTime and coupons are forwarded unchanged; no range or length checks are
     * made here.
     */
    public void reservePlace(String spaceId,
                             String placeId, String startDay, int startTime,
                             int endTime, String[] coupons){

        // The response data is parsed as a StationOrderModel and handed unmodified to
        // reservePlaceSuccess; failures go to reservePlaceFailed with the server's code and
        // message.
        NetWorkManager.reservePlace(spaceId, placeId, startDay,
                startTime, endTime, coupons, new RequestHttpCallback<StationOrderModel>(new TypeToken<IResponse<StationOrderModel>>(){}.getType()) {
                    @Override
                    public void onFailure(int code, String message) {
                        VenueDetailInterface vlInterface = getViewInterface();
                        if (vlInterface != null){
                            vlInterface.reservePlaceFailed(code, message);
                        }
                    }

                    @Override
                    public void responseSuccess(IResponse<StationOrderModel> response) {
                        if (response != null){
                            VenueDetailInterface vlInterface = getViewInterface();
                            StationOrderModel stationOrderModel = response.getData();
                            if (vlInterface != null){
                                vlInterface.reservePlaceSuccess(stationOrderModel);
                            }
                        }
                    }
                });
    }


    /**
     * Sends the order number and pay mode. The response data is parsed only as a plain Object, and
     * the view receives it as a JSON string instead of a model.
     */
    public void payOrder(String orderNumber, String payMode){

        NetWorkManager.payOrder(orderNumber,
                payMode,
                new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>(){}.getType()) {
                    @Override
                    public void onFailure(int code, String message) {
                        VenueDetailInterface vlInterface = getViewInterface();
                        if (vlInterface != null){
                            vlInterface.payOrderFailed(code, message);
                        }
                    }

                    @Override
                    public void responseSuccess(IResponse<Object> response) {
                        if (response != null){
                            VenueDetailInterface vlInterface = getViewInterface();
                            if (vlInterface != null){
                                Object object = response.getData();
                                // Gson serializes the untyped data back to text, so a map-like
                                // payload reaches the view as a JSON object string, and a null
                                // data value becomes the string "null".
                                vlInterface.payOrderSuccess((new Gson()).toJson(object));
                            }
                        }
                    }
                });
    }




    /**
     * Takes no arguments, and the ConfigurationModel list is forwarded exactly as getData()
     * returns it, with no null or empty check.
     */
    public void getConfigurationList(){

        NetWorkManager.getConfigurationList(new RequestHttpCallback<List<ConfigurationModel>>(new TypeToken<IResponse<List<ConfigurationModel>>>(){}.getType()) {
            @Override
            public void onFailure(int code, String message) {
                VenueDetailInterface vlInterface = getViewInterface();
                if (vlInterface != null){
                    vlInterface.getConfigurationListFailed(code, message);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<ConfigurationModel>> response) {
                if (response != null){
                    VenueDetailInterface vlInterface = getViewInterface();
                    List<ConfigurationModel> configurationModelList = response.getData();
                    if (vlInterface != null){
                        vlInterface.getConfigurationListSuccess(configurationModelList);
                    }
                }
            }
        });
    }


    /**
     * Same pattern as getConfigurationList: the CouponModel list from getData() is forwarded
     * unchecked to getCouponsSuccess, and failures go to getCouponsFailed.
     */
    public void getCoupons(){

        NetWorkManager.getCoupons(new RequestHttpCallback<List<CouponModel>>(new TypeToken<IResponse<List<CouponModel>>>(){}.getType()) {
            @Override
            public void onFailure(int code, String message) {
                VenueDetailInterface vlInterface = getViewInterface();
                if (vlInterface != null){
                    vlInterface.getCouponsFailed(code, message);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<CouponModel>> response) {
                if (response != null){
                    VenueDetailInterface vlInterface = getViewInterface();
                    List<CouponModel> couponModelList = response.getData();
                    if (vlInterface != null){
                        vlInterface.getCouponsSuccess(couponModelList);
                    }
                }
            }
        });
    }


}
