/*
 * Requests a followed-users or followers list from NetWorkManager and forwards the parsed result
 * to the attached MyFollowInterface view.
 */
package com.w.akvalley.module.me;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class MyFollowPresenter extends BasePresenter<MyFollowInterface> {

    public void getUserList(int type){

        // Gson's TypeToken subclass keeps the generic type, so the body parses as
        // IResponse<List<FollowerUserModel>>. Note that type is passed after the callback.
        NetWorkManager.getUserList(new RequestHttpCallback<List<FollowerUserModel>>(
                new TypeToken<IResponse<List<FollowerUserModel>>>(){}.getType()) {
            @Override
            public void onFailure(int status, String errMessage) {
                MyFollowInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.getUserListFailed(status, errMessage);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<FollowerUserModel>> response) {
                // A null response reaches the view as neither success nor failure. Null data
                // inside a response is forwarded as is.
                if (response != null) {
                    MyFollowInterface viewInterface = getViewInterface();
                    List<FollowerUserModel> list = response.getData();
                    if (viewInterface != null) {
                        viewInterface.getUserListSuccess(list);
                    }
                }
            }
        },type);

    }

}
