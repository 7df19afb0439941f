/*
 * Fetches the user's details through NetWorkManager and passes them to the attached view. The
 * result is dropped when no view is attached or when the response is null.
 */
package com.w.akvalley.module.me;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.network.NetWorkManager;

public class UserDetailPresenter extends BasePresenter<UserDetailInterface> {

    public void getUserDetail(){

        NetWorkManager.getUserDetail(new RequestHttpCallback<UserDetailModel>(new TypeToken<IResponse<UserDetailModel>>(){}.getType()) {

            @Override
            public void onFailure(int status, String msg) {

                UserDetailInterface viewInterface = getViewInterface();

                if (viewInterface != null){

                    viewInterface.getUserDetailFailed(status, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<UserDetailModel> response) {

                // Only a null response is filtered. Its data goes to the view even when it is
                // null.
                if (response != null){

                    final UserDetailInterface viewInterface = getViewInterface();
                    final UserDetailModel userDetailModel =  response.getData();

                    if (viewInterface != null){

                        viewInterface.getUserDetailSuccess(userDetailModel);
                    }
                }
            }
        });
    }
}
