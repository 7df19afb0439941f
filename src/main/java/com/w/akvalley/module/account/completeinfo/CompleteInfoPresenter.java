/*
 * Runs the two network calls for the first profile screen through NetWorkManager. Each callback
 * parses an IResponse of the given model type and passes the outcome to the view through
 * getViewInterface(). When that returns null, the result is dropped.
 */
package com.w.akvalley.module.account.completeinfo;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.network.NetWorkManager;

public class CompleteInfoPresenter extends BasePresenter<CompleteInfoInterface> {

	public CompleteInfoPresenter() {
	}

	public void getQiNiuToken() {
		// The anonymous TypeToken subclass captures the full generic type
		// IResponse<QiNiuTokenModel> so that the callback can parse the reply into it.
		NetWorkManager.getQiNiuToken(new RequestHttpCallback<QiNiuTokenModel>(new TypeToken<IResponse<QiNiuTokenModel>>() {
		}.getType()) {

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				CompleteInfoInterface infoInterface = getViewInterface();
				if (infoInterface != null) {
					infoInterface.getQiNiuTokenFailed(errorCode, errorMessage);
				}
			}

			@Override
			public void responseSuccess(IResponse<QiNiuTokenModel> qiNiuTokenModelIResponse) {
				// The view is called only when both the response and its data are non-null.
				// Otherwise neither callback reaches the view.
				if (qiNiuTokenModelIResponse != null) {
					CompleteInfoInterface infoInterface = getViewInterface();
					QiNiuTokenModel model = qiNiuTokenModelIResponse.getData();
					if (infoInterface != null && model != null) {
						infoInterface.getQiNiuTokenSuccess(model);
					}
				}
			}
		});
	}

	/**
	 * The parameters are final so that the failure callback can hand the submitted values back to
	 * the view.
	 */
	public void completeUserInfo(final String avatarUrl, final String nickname, final String identity) {
		NetWorkManager.completeBasicUserInfo(avatarUrl, nickname, identity, new RequestHttpCallback<UserInfoModel>
				(new TypeToken<IResponse<UserInfoModel>>() {
				}.getType()) {

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				CompleteInfoInterface infoInterface = getViewInterface();
				if (infoInterface != null) {
					infoInterface.completeUserInfoFailed(avatarUrl, nickname, identity, errorCode, errorMessage);
				}
			}

			@Override
			public void responseSuccess(IResponse<UserInfoModel> userInfoModelIResponse) {
				CompleteInfoInterface infoInterface = getViewInterface();
				// The data may be null. It is passed on as is, and the activity checks for null.
				UserInfoModel userInfoModel = userInfoModelIResponse.getData();
				if (infoInterface != null) {
					infoInterface.completeUserInfoSuccess(userInfoModel);
				}
			}
		});
	}
}
