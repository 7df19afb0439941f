/*
 * Requests the coupon list through NetWorkManager and passes the outcome to the attached
 * CouponInterface view. Failure forwards the server code and message, and success forwards
 * IResponse.getData(), which may be null or empty. The view is looked up when the callback fires
 * and is skipped if getViewInterface() returns null. A null response wrapper triggers no view
 * callback at all.
 */
package com.w.akvalley.module.space.station;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class CouponPresenter extends BasePresenter<CouponInterface> {
    public void getCoupons() {
        NetWorkManager.getCoupons(new RequestHttpCallback<List<CouponModel>>(new TypeToken<IResponse<List<CouponModel>>>(){}.getType()) {
            @Override
            public void onFailure(int code, String message) {
                CouponInterface mi = getViewInterface();
                if(mi != null){
                    mi.getCouponsFailed(code,message);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<CouponModel>> data) {
                if(data != null) {
                    CouponInterface mi = getViewInterface();
                    List<CouponModel> couponModels = data.getData();
                    if (mi != null) {
                        mi.getCouponsSuccess(couponModels);
                    }
                }
            }
        });
    }
}
