/*
 * View callbacks through which PersonalInfoPresenter reports the upload-token request and the
 * profile submission. Each reports either success with its model or failure with a status and a
 * message.
 */
package com.w.akvalley.module.me;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.UserInfoModel;

public interface PersonalInfoInterface extends BaseViewInterface {

    void getQiNiuTokenSuccess(QiNiuTokenModel qiNiuTokenModel);

    void getQiNiuTokenFailed(int status, String msg);

    void completeUserInfoSuccess(UserInfoModel userInfoModel);

    void completeUserInfoFailed(int status, String msg);
}
