/*
 * Requests the hobby list through NetWorkManager and forwards the outcome to the attached view.
 * The TypeToken tells the callback to parse the response as IResponse wrapping a List of
 * HobbyModel.
 */
package com.w.akvalley.module.account.completeinfo;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.HobbyModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class HobbyPresenter extends BasePresenter<HobbyInterface> {
	public void getHobbyList(){
		NetWorkManager.getHobbyList(new RequestHttpCallback<List<HobbyModel>>(
				new TypeToken<IResponse<List<HobbyModel>>>() {
				}.getType()) {

			@Override
			public void onFailure(int code, String msg) {
				// The view may be gone by the time the response arrives; a null view means the
				// result is dropped.
				HobbyInterface mInterface = getViewInterface();
				if (mInterface != null) {
					mInterface.getHobbyListFailed(code, msg);
				}
			}

			@Override
			public void responseSuccess(IResponse<List<HobbyModel>> iResponse) {
				HobbyInterface mInterface = getViewInterface();
				// The data may be null; HobbyActivity replaces a null list with an empty one.
				List<HobbyModel> hobbyModels = iResponse.getData();
				if (mInterface != null) {
					mInterface.getHobbyListSuccess(hobbyModels);
				}
			}
		});
	}
}
