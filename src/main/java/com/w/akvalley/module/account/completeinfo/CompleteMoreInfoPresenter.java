/*
 * Sends the five extended-profile fields through NetWorkManager. It passes the parsed
 * UserInfoModel, or the error together with the submitted values, to the view, and skips the call
 * when getViewInterface() returns null.
 */
package com.w.akvalley.module.account.completeinfo;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.network.NetWorkManager;

public class CompleteMoreInfoPresenter extends BasePresenter<CompleteMoreInfoInterface> {
	/**
	 * The parameters are final so that onFailure can return them to the view unchanged.
	 */
	public void completeMoreUserInfo(final String intro, final String birthday, final String sex, final String interest, final String job) {
		NetWorkManager.completeMoreUserInfo(intro, birthday, sex, interest, job, new RequestHttpCallback<UserInfoModel>(new
				TypeToken<IResponse<UserInfoModel>>() {
				}.getType()) {
			@Override public void onFailure(int errorCode, String errorMessage) {
				CompleteMoreInfoInterface infoInterface = getViewInterface();
				if (infoInterface != null) {
					infoInterface.completeMoreUserInfoFailed(intro, birthday, sex, interest, job, errorCode, errorMessage);
				}
			}

			@Override public void responseSuccess(IResponse<UserInfoModel> userInfoModelIResponse) {
				CompleteMoreInfoInterface infoInterface = getViewInterface();
				// The data may be null. The activity's success handler checks for it.
				UserInfoModel userInfoModel = userInfoModelIResponse.getData();
				if (infoInterface != null) {
					infoInterface.completeMoreUserInfoSuccess(userInfoModel);
				}
			}
		});
	}
}
