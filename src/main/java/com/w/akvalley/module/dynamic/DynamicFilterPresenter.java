/*
 * Fetches the topic list and the space list through NetWorkManager and passes each result to the
 * attached view. Each request builds its callback from a Gson TypeToken, so the response is parsed
 * as an IResponse holding a list. On success the view receives result.getData(); on failure it
 * receives the code and message. Each step looks up the view through getViewInterface and does
 * nothing when it is null, so a detached view receives no callback.
 */
package com.w.akvalley.module.dynamic;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.SpaceModel;
import com.w.akvalley.model.TopicModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class DynamicFilterPresenter extends BasePresenter<DynamicFilterInterface> {

	public void getTopicList() {
		// The empty anonymous TypeToken subclass keeps the full generic type
		// IResponse<List<TopicModel>> at runtime so Gson can parse into it.
		NetWorkManager.getTopicList(new RequestHttpCallback<List<TopicModel>>(new TypeToken<IResponse<List<TopicModel>>>() {
		}.getType()) {

			@Override
			public void onFailure(int code, String message) {
				DynamicFilterInterface dynamicFilterInterface = getViewInterface();
				if (dynamicFilterInterface != null) {
					dynamicFilterInterface.getTopicListFailed(code, message);
				}
			}

			@Override
			public void responseSuccess(IResponse<List<TopicModel>> result) {
				// A null result calls neither view method, so the screen's completion flag for
				// topics is never set.
				if (result != null) {
					DynamicFilterInterface dynamicFilterInterface = getViewInterface();
					List<TopicModel> topicDatas = result.getData();
					if (dynamicFilterInterface != null) {
						dynamicFilterInterface.getTopicListSuccess(topicDatas);
					}
				}
			}
		});
	}


	/**
	 * Works the same way as getTopicList, but for SpaceModel lists and the space callbacks.
	 */
	public void getSpaceList() {
		NetWorkManager.getSpaceList(new RequestHttpCallback<List<SpaceModel>>(new TypeToken<IResponse<List<SpaceModel>>>() {
		}.getType()) {

			@Override
			public void onFailure(int code, String message) {
				DynamicFilterInterface dynamicFilterInterface = getViewInterface();
				if (dynamicFilterInterface != null) {
					dynamicFilterInterface.getSpaceListFailed(code, message);
				}
			}

			@Override
			public void responseSuccess(IResponse<List<SpaceModel>> result) {
				if (result != null) {
					DynamicFilterInterface dynamicFilterInterface = getViewInterface();
					List<SpaceModel> spaceDatas = result.getData();
					if (dynamicFilterInterface != null) {
						dynamicFilterInterface.getSpaceListSuccess(spaceDatas);
					}
				}
			}
		});
	}
}
