/*
 * View callbacks for the filter screen. Each of the space and topic requests reports either the
 * fetched list, or an error code and message.
 */
package com.w.akvalley.module.dynamic;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.SpaceModel;
import com.w.akvalley.model.TopicModel;

import java.util.List;

public interface DynamicFilterInterface extends BaseViewInterface {

    void getSpaceListSuccess(List<SpaceModel> spaceModels);

    void getSpaceListFailed(int code, String msg);

    void getTopicListSuccess(List<TopicModel> topicModels);

    void getTopicListFailed(int code, String msg);
}
