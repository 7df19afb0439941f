/*
 * Callbacks through which RegisterPresenter reports SMS code and registration results to either
 * register screen; failures carry the original inputs with the server error.
 */
package com.w.akvalley.module.account.register;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.UserInfoModel;

public interface RegisterInterface extends BaseViewInterface{

    public void getAuthCodeSuccess(String telephone);

    public void getAuthCodeFailed(String telephone, int code, String error);

    public void registerSuccess(UserInfoModel model);

    public void registerFailed(String phone, String code, String pwd, int errorNo, String error);
}
