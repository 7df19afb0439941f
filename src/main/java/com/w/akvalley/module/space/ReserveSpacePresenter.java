/*
 * Sends one reservation request through NetWorkManager and reports success or failure to the
 * attached ReserveSpaceInterface view. The response body is parsed as a generic Object and is not
 * read.
 */
package com.w.akvalley.module.space;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.network.NetWorkManager;

/**
 * 类名：ReserveSpacePresenter
 * 功能：预定Presenter
 */
public class ReserveSpacePresenter extends BasePresenter<ReserveSpaceInterface> {
    public void reserveSpace(String spaceId, String contact, String mobile, int stationType, int stationNum){
        NetWorkManager. reserveSpace(spaceId, contact,mobile,stationType,stationNum, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {
            @Override
            public void onFailure(final int stateCode, final String msg) {
                ReserveSpaceInterface view = getViewInterface();
                if (view != null) {
                    // The anonymous callback captures the effectively final request parameters and
                    // echoes them back with the error, so the view knows which submission failed.
                    view.reserveSpaceFailed( spaceId,  contact,  mobile,  stationType,  stationNum,stateCode,msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> iResponse) {
                // A null response sends no callback to the view.
                if (null != iResponse) {
                    ReserveSpaceInterface view = getViewInterface();
                    if (view != null) {
                        view.reserveSpaceSuccess();
                    }
                }
            }
        });
    }
}
