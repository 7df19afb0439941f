/*
 * Wraps the two network calls behind the login landing screen: third-party login and fetching a
 * Qiniu upload token. Each callback captures the request's login fields and hands them back to the
 * view on either outcome, so the view can retry, upload or open registration without keeping its
 * own copy. Every callback first checks that a view is still attached and drops the result
 * otherwise.
 */
package com.w.akvalley.module.account.login;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.network.NetWorkManager;

public class LoginIndexPresenter extends BasePresenter<LoginIndexInterface> {
    public void thirdLogin(final int platform, final String platformId, final String avatar, final String nickname) {
        // The TypeToken tells the callback to parse the body as an IResponse wrapping a
        // UserInfoModel.
        NetWorkManager.thirdLogin(platform, platformId, avatar, nickname, new RequestHttpCallback<UserInfoModel>(new TypeToken<IResponse<UserInfoModel>>() {}.getType()) {
            @Override
            public void onFailure(int errCode, String errMsg) {
                LoginIndexInterface inter = getViewInterface();
                if(inter!=null)
                {
                    inter.thirdLoginFailed(errCode,errMsg,platform,platformId,avatar,nickname);
                }
            }

            @Override
            public void responseSuccess(IResponse<UserInfoModel> data) {
                // Success reaches the view only when the response, its user data and the view are
                // all non-null; otherwise no view method is called.
                if (data != null) {
                    LoginIndexInterface inter = getViewInterface();
                    UserInfoModel user = data.getData();
                    if (inter!= null&&user!=null) {
                        inter.thirdLoginSuccess(user);
                    }
                }
            }
        });
    }


    /**
     * The login fields are not sent with this request; they only ride along to the view callbacks.
     */
    public void getQiNiuToken(final int type, final String userId, final String avatar, final String nickname) {
        NetWorkManager.getQiNiuToken(new RequestHttpCallback<QiNiuTokenModel>(new TypeToken<IResponse<QiNiuTokenModel>>() {}.getType()) {
            @Override
            public void onFailure(int errCode, String errMsg) {
                LoginIndexInterface inter = getViewInterface();
                if(inter!=null)
                {
                    inter.getQiNiuTokenFailed(errCode,errMsg,type,userId,avatar,nickname);
                }
            }

            @Override
            public void responseSuccess(IResponse<QiNiuTokenModel> data) {
                // As in thirdLogin, a null response or null token data calls neither view method.
                if (data != null) {
                    LoginIndexInterface inter = getViewInterface();
                    QiNiuTokenModel qiNiuTokenModel = data.getData();
                    if (inter!= null&&qiNiuTokenModel!=null) {
                        inter.getQiNiuTokenSuccess(qiNiuTokenModel,type,userId,avatar,nickname);
                    }
                }
            }
        });
    }


}
