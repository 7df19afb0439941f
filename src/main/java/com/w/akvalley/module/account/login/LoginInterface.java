/*
 * Callbacks through which LoginPresenter reports a phone login's user or its failure.
 */
package com.w.akvalley.module.account.login;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.UserInfoModel;

public interface LoginInterface extends BaseViewInterface {
    void loginSuccess(UserInfoModel user);
    void loginFailed(String phone, String pwd, int errCode, String errMsg);
}
