/*
 * Requests the current user's details for the venue list screen and passes the result or the
 * failure code and message to the attached view, but only while getViewInterface still returns
 * one.
 */
package com.w.akvalley.module.space.venue;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.network.NetWorkManager;

/**
 * VenueListPresenter 场地列表
 *
 */
public class VenueListPresenter extends BasePresenter<VenueListInterface> {

    // 获取用户详情
    public void getUserDetail() {
        // The anonymous TypeToken subclass keeps the full generic type IResponse<UserDetailModel>,
        // which erasure would otherwise drop, so the callback can parse the body into that type.
        NetWorkManager.getUserDetail(new RequestHttpCallback<UserDetailModel>(new TypeToken<IResponse<UserDetailModel>>() {}.getType()) {
            @Override
            public void responseSuccess(IResponse<UserDetailModel> response) {
                // A null response stops here without any view call, so the screen gets neither a
                // success nor a failure.
                if (response != null) {
                    VenueListInterface vli = getViewInterface();
                    UserDetailModel data = response.getData();
                    if (vli != null) {
                        vli.getUserDetailSuccess(data);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                VenueListInterface vli = getViewInterface();
                if (vli != null) {
                    vli.getUserDetailFailed(code, message);
                }
            }
        });
    }

}
