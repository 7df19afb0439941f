/*
 * View callbacks that CompleteInfoPresenter calls with the outcome of its token and basic-info
 * requests. The failure callback hands back the submitted values.
 */
package com.w.akvalley.module.account.completeinfo;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.UserInfoModel;

public interface CompleteInfoInterface extends BaseViewInterface {
	void getQiNiuTokenSuccess(QiNiuTokenModel qiNiuTokenModel);

	void getQiNiuTokenFailed(int errorCode, String errorMessage);

	void completeUserInfoSuccess(UserInfoModel userInfoModel);

	void completeUserInfoFailed(String avatarUrl, String nickname, String identity, int errorCode, String errorMessage);
}
