/*
 * Fetches the city list and the new-notification list for the dynamic home screen through
 * NetWorkManager and passes each outcome to the attached DynamicHomeInterface. Each request pairs
 * a NetWorkManager call with a RequestHttpCallback whose Gson TypeToken gives it the full generic
 * response type. Callbacks look up the view only when they fire and skip the call when
 * getViewInterface returns null.
 */
package com.w.akvalley.module.dynamic;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.CityModel;
import com.w.akvalley.model.DynamicNotifyModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.ArrayList;

public class DynamicHomePresenter extends BasePresenter<DynamicHomeInterface> {

    /**
     * Failure passes the code and message through. Success unwraps getData, which the fragment
     * checks for null or empty itself. A null response calls neither view method.
     */
    public void getCityList() {
        NetWorkManager.getCityList(new RequestHttpCallback<ArrayList<CityModel>>(new TypeToken<IResponse<ArrayList<CityModel>>>() {
        }.getType()) {

            @Override
            public void onFailure(int errorCode, String msg) {
                DynamicHomeInterface dynamicHomeInterface = getViewInterface();
                if (dynamicHomeInterface != null) {
                    dynamicHomeInterface.getCityListFailed(errorCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<ArrayList<CityModel>> data) {
                if (data != null) {
                    DynamicHomeInterface dynamicHomeInterface = getViewInterface();
                    ArrayList<CityModel> cityModels = data.getData();
                    if (dynamicHomeInterface != null) {
                        dynamicHomeInterface.getCityListSuccess(cityModels);
                    }
                }
            }

        });
    }

    /**
     * cityId and requestTime go to the server as given; the fragment passes the stored time, which
     * dynamicNotifySuccess then moves forward.
     */
    public void dynamicNotify(int cityId, String requestTime) {
        NetWorkManager.dynamicNotify(cityId, requestTime, new RequestHttpCallback<ArrayList<DynamicNotifyModel>>(new TypeToken<IResponse<ArrayList<DynamicNotifyModel>>>() {
        }.getType()) {

            @Override
            public void onFailure(int errorCode, String msg) {
                DynamicHomeInterface dynamicHomeInterface = getViewInterface();
                if (dynamicHomeInterface != null) {
                    dynamicHomeInterface.dynamicNotifyFailed(errorCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<ArrayList<DynamicNotifyModel>> data) {
                if (data != null) {
                    DynamicHomeInterface dynamicHomeInterface = getViewInterface();
                    ArrayList<DynamicNotifyModel> dynamicNotifyModels = data.getData();
                    data.getTotalPages();
                    if (dynamicHomeInterface != null) {
                        dynamicHomeInterface.dynamicNotifySuccess(dynamicNotifyModels);
                    }
                }
            }

        });
    }

}
