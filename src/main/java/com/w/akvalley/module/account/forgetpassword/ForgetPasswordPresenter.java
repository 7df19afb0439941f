/*
 * Sends the two password-reset requests through NetWorkManager and passes each outcome to the
 * attached ForgetPasswordInterface. Both requests parse the body as IResponse<Object>, so only
 * whether the call succeeded matters, not any payload. Each callback fetches the view when the
 * reply arrives and drops the result when getViewInterface returns null.
 */
package com.w.akvalley.module.account.forgetpassword;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.network.NetWorkManager;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordInterface> {
    /**
     * tel is final so the anonymous callback can hand it back in either outcome.
     */
    public void getAuthCode(final String tel) {
        NetWorkManager.getAuthCode(tel, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ForgetPasswordInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.getAuthCodeFailed(tel,errorCode,errorMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> iResponse) {
                // Success is reported only for a non-null response. editPassword below reports
                // success without this check.
                if (iResponse != null) {
                    ForgetPasswordInterface viewInterface = getViewInterface();
                    if (viewInterface != null) {
                        viewInterface.getAuthCodeSuccess(tel);
                    }
                }

            }
        });
    }

    public void editPassword(final String tel, final String code, final String pwd) {
        NetWorkManager.editPassword(tel, code, pwd, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ForgetPasswordInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    // The inputs captured as final parameters are handed back together with the
                    // error code and message.
                    viewInterface.editPasswordFailed(tel,code,pwd,errorCode,errorMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> iResponse) {
                ForgetPasswordInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.editPasswordSuccess();
                }

            }


        });
    }
}
