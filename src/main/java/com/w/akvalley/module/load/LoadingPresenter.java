/*
 * Sends the user detail request through NetWorkManager and passes the parsed result, or the
 * failure code and message, to the attached LoadingInterface view. The view is looked up when the
 * reply arrives, not when the request is made.
 */
package com.w.akvalley.module.load;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.network.NetWorkManager;

public class LoadingPresenter extends BasePresenter<LoadingInterface> {

    public void getUserDetail() {
        // The empty anonymous TypeToken subclass records the full generic type
        // IResponse<UserDetailModel>, so the callback can parse the body into that type instead of
        // an erased raw type.
        NetWorkManager.getUserDetail(new RequestHttpCallback<UserDetailModel>(new TypeToken<IResponse<UserDetailModel>>() {

        }.getType()) {
            @Override
            public void onFailure(int code, String msg) {
                // getViewInterface may return null once no view is attached; the callback is then
                // dropped.
                LoadingInterface loadingInterface = getViewInterface();
                if (loadingInterface != null) {
                    loadingInterface.getUserDetailFailed(code, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<UserDetailModel> data) {
                // A null response calls neither the success nor the failure callback.
                if (data != null) {
                    LoadingInterface loadingInterface = getViewInterface();
                    UserDetailModel result = data.getData();
                    if (loadingInterface != null) {
                        loadingInterface.getUserDetailSuccess(result);
                    }
                }
            }
        });
    }

}
