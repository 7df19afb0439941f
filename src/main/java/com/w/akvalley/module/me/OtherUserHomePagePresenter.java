/*
 * Sends the profile page's three network requests through NetWorkManager and reports each result
 * to the attached view. Each method builds a RequestHttpCallback with a Gson TypeToken so the
 * response is parsed as an IResponse of the expected payload type. Failures are forwarded with
 * their code and message, and successes go to the matching view method. The view is fetched from
 * getViewInterface when the response arrives, and the call is skipped if that returns null.
 */
package com.w.akvalley.module.me;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.network.NetWorkManager;

public class OtherUserHomePagePresenter extends BasePresenter<OtherUserHomePageInterface> {

    public void getOtherUserDetail(String userId) {
        NetWorkManager.getOtherUserDetail(userId,
                new RequestHttpCallback<UserDetailModel>(new TypeToken<IResponse<UserDetailModel>>() {
                }.getType()) {

                    @Override
                    public void onFailure(int errorCode, String message) {
                        OtherUserHomePageInterface viewInterface = getViewInterface();
                        if (null != viewInterface) {
                            viewInterface.getUserDetailFailed(errorCode, message);
                        }
                    }

                    @Override
                    public void responseSuccess(IResponse<UserDetailModel> baseResponse) {
                        // A null response notifies nothing. A response whose data is null is still
                        // passed on, and the activity treats it as an empty result.
                        if (null != baseResponse) {
                            OtherUserHomePageInterface viewInterface = getViewInterface();
                            UserDetailModel userDetailModel = baseResponse.getData();
                            if (null != viewInterface) {
                                viewInterface.getUserDetailSuccess(userDetailModel);
                            }
                        }
                    }
                });
    }

    public void follow(String userId) {
        // Object is the payload type because only success or failure matters here; the response
        // body is not read.
        NetWorkManager.follow(userId, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {

            @Override
            public void onFailure(int errorCode, String message) {
                OtherUserHomePageInterface viewInterface = getViewInterface();
                if (null != viewInterface) {
                    viewInterface.followFailed(errorCode, message);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> baseResponse) {
                if (null != baseResponse) {
                    OtherUserHomePageInterface viewInterface = getViewInterface();
                    if (null != viewInterface) {
                        viewInterface.followSuccess();
                    }
                }
            }
        });
    }

    public void cancelFollow(String userId) {
        // Same shape as follow, but results go to the cancelFollow view methods.
        NetWorkManager.cancelFollow(userId, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {

            @Override
            public void onFailure(int errorCode, String message) {
                OtherUserHomePageInterface viewInterface = getViewInterface();
                if (null != viewInterface) {
                    viewInterface.cancelFollowFailed(errorCode, message);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> baseResponse) {
                if (null != baseResponse) {
                    OtherUserHomePageInterface viewInterface = getViewInterface();
                    if (null != viewInterface) {
                        viewInterface.cancelFollowSuccess();
                    }
                }
            }
        });
    }
}
