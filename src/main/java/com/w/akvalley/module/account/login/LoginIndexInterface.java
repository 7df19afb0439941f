/*
 * Callbacks through which LoginIndexPresenter reports third-party login and Qiniu token results,
 * each passing back the original login fields so the view can continue the flow.
 */
package com.w.akvalley.module.account.login;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.UserInfoModel;

public interface LoginIndexInterface extends BaseViewInterface {
    void thirdLoginSuccess(UserInfoModel user);
    void thirdLoginFailed(int errCode, String errMsg, int platform, String platformId, String avatar, String nickname);
    void getQiNiuTokenSuccess(QiNiuTokenModel model, int type, String userId, String avatar, String nickname);
    void getQiNiuTokenFailed(int code, String errMsg, int type, String userId, String avatar, String nickname);
}
