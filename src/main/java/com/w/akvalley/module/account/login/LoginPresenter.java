/*
 * Sends a phone and password login to the server and reports the outcome to the attached
 * LoginInterface view, or to nobody when the view is gone.
 */
package com.w.akvalley.module.account.login;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.network.NetWorkManager;

public class LoginPresenter extends BasePresenter<LoginInterface> {
    public void login(final String phone, final String pwd)
    {
        // On failure the entered phone and password are returned with the server's code and
        // message; success reaches the view only when the response, its user data and the view are
        // all present.
        NetWorkManager.login(phone, pwd, new RequestHttpCallback<UserInfoModel>(new TypeToken<IResponse<UserInfoModel>>() {}.getType()) {

            @Override
            public void onFailure(int errCode, String errMsg) {
                LoginInterface inter = getViewInterface();
                if(inter!=null)
                {
                    inter.loginFailed(phone,pwd,errCode,errMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<UserInfoModel> data) {
                if (data != null) {
                    LoginInterface inter = getViewInterface();
                    UserInfoModel user = data.getData();
                    if (inter!= null&&user!=null) {
                        inter.loginSuccess(user);
                    }
                }
            }
        });
    }

}
