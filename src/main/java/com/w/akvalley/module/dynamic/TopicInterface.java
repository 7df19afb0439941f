/*
 * Callbacks TopicPresenter makes to its view: the topic list on success, or a result code and
 * message on failure.
 */
package com.w.akvalley.module.dynamic;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.TopicModel;

import java.util.List;

/**
 * 话题页面视图回调接口
 */

public interface TopicInterface extends BaseViewInterface{

    void getTopicListSuccess(List<TopicModel> models);

    void getTopicListFailed(int resultCode,String msg);

}
