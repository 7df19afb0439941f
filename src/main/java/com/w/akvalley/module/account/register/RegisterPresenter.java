/*
 * Sends the SMS code and registration requests for both register screens through NetWorkManager
 * and passes each outcome back to the view. Every callback is built with a Gson TypeToken of the
 * expected IResponse type, so the response can be parsed into that type. The view is fetched from
 * getViewInterface on each callback and skipped when it is null.
 */
package com.w.akvalley.module.account.register;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.network.NetWorkManager;

public class RegisterPresenter extends BasePresenter<RegisterInterface> {

    /**
     * A success with a null response reports nothing, so in that case the view gets neither
     * callback.
     */
    public void getAuthCode(final String telephone){
        NetWorkManager.getAuthCode(telephone, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {
            @Override
            public void onFailure(int errorNo, String error) {
                RegisterInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.getAuthCodeFailed(telephone, errorNo, error);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> response) {
                if (response != null ) {
                    RegisterInterface viewInterface = getViewInterface();
                    if (viewInterface != null) {
                        viewInterface.getAuthCodeSuccess(telephone);
                    }
                }
            }
        });
    }

    /**
     * On a non-null response, finish is called on getActivity() before registerSuccess runs.
     * finish is still called when the parsed data is null and registerSuccess is skipped.
     */
    public void register(final String tel, final String code, final String pwd) {
        NetWorkManager.register(tel, code, pwd, new RequestHttpCallback<UserInfoModel>(new TypeToken<IResponse<UserInfoModel>>() {
        }.getType()) {

            @Override
            public void responseSuccess(IResponse<UserInfoModel> response) {
                if (response != null) {
                    RegisterInterface viewInterface = getViewInterface();
                    getActivity().finish();
                    UserInfoModel model = response.getData();
                    if (viewInterface != null && model != null) {
                        viewInterface.registerSuccess(model);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String error) {
                // The tel, code and pwd captured by the request are handed back unchanged with the
                // error.
                RegisterInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.registerFailed(tel, code, pwd, errorNo, error);
                }
            }
        });
    }

    /**
     * Same flow as register, with the platform, platform id, avatar and nickname added to the
     * request. Here finish is called before the null check, so even a null response ends the
     * activity without any view callback.
     */
    public void thirdRegister(final String tel, final String code, final String pwd, final String platform, final String platformId, final String avatar, final String nickname) {
        NetWorkManager.thirdRegister(tel, code, pwd, platform, platformId, avatar, nickname, new RequestHttpCallback<UserInfoModel>(new TypeToken<IResponse<UserInfoModel>>() {
        }.getType()) {

            @Override
            public void responseSuccess(IResponse<UserInfoModel> response) {
                getActivity().finish();
                if (response != null) {
                    RegisterInterface viewInterface = getViewInterface();
                    UserInfoModel model = response.getData();
                    if (viewInterface != null && model != null) {
                        viewInterface.registerSuccess(model);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String error) {
                RegisterInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.registerFailed(tel, code, pwd, errorNo, error);
                }
            }
        });
    }
}
