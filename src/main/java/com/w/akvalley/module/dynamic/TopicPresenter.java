/*
 * Loads the topic list for SelectTopicActivity and forwards the outcome to the attached
 * TopicInterface view. A failure passes the code and message through, and a non-null response
 * passes its data list.
 */
package com.w.akvalley.module.dynamic;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.TopicModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

/**
 * 话题页面P层
 */

public class TopicPresenter extends BasePresenter<TopicInterface>{

    /**
     * 获取话题列表
     */
    public void getTopicList(){
        // The Gson type token makes the callback parse the body as IResponse holding a List of
        // TopicModel.
        NetWorkManager.getTopicList(new RequestHttpCallback<List<TopicModel>>(new TypeToken<IResponse<List<TopicModel>>>() {
        }.getType()) {
            @Override
            public void onFailure(int resultCode, String msg) {
                // With no attached view the failure is dropped.
                TopicInterface topicInterface = getViewInterface();
                if (topicInterface != null) {
                    topicInterface.getTopicListFailed(resultCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<TopicModel>> result) {
                // A null response reaches neither callback, so the view's dialog is not closed by
                // this path.
                if (result != null) {
                    TopicInterface topicInterface = getViewInterface();
                    List<TopicModel> topicModels = result.getData();
                    if (topicInterface != null) {
                        // The list is passed as received, possibly null or empty, and the view
                        // shows nothing in that case.
                        topicInterface.getTopicListSuccess(topicModels);
                    }
                }
            }
        });
    }
}
