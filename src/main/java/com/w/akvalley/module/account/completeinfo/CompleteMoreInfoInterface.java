/*
 * View callbacks for the extended-profile request. The failure callback returns the five submitted
 * values along with the error.
 */
package com.w.akvalley.module.account.completeinfo;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.UserInfoModel;

public interface CompleteMoreInfoInterface extends BaseViewInterface {
	void completeMoreUserInfoSuccess(UserInfoModel userInfoModel);

	void completeMoreUserInfoFailed(String intro, String date, String sex, String hobbys, String webSite, int errorCode, String errorMessage);
}
