/*
 * Callbacks the forget-password presenter makes on its view: one success and one failure per
 * request, with each failure passing back the request inputs along with the error.
 */
package com.w.akvalley.module.account.forgetpassword;

import com.w.akvalley.base.BaseViewInterface;

public interface ForgetPasswordInterface extends BaseViewInterface{
    void getAuthCodeSuccess(String tel);

    void getAuthCodeFailed(String tel,int errorCode,String errorMsg);

    void editPasswordSuccess();

    void editPasswordFailed(String tel, String code, String pwd,int errorCode,String errorMsg);
}
