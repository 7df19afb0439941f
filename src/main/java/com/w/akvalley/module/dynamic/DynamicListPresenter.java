/*
 * Sends the network calls behind the dynamic list: fetching a page, posting a comment and the like
 * action, and reports each result to the attached DynamicListInterface. Each method pairs a
 * NetWorkManager call with a RequestHttpCallback typed by a Gson TypeToken. When a callback fires,
 * it looks up the view and drops the result if getViewInterface returns null. A null response body
 * calls neither the success nor the failure method.
 */
package com.w.akvalley.module.dynamic;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.DynamicModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class DynamicListPresenter extends BasePresenter<DynamicListInterface> {

    /**
     * page is final so that the callback can hand it back together with the server's total page
     * count; for example, a request for page 2 reports (list, 5, 2) when there are five pages in
     * all.
     */
    public void getDynamicList(final int page, String spaceId, String topicId, int type) {
        NetWorkManager.getDynamicList(page, spaceId, topicId, type, new RequestHttpCallback<List<DynamicModel>>(new TypeToken<IResponse<List<DynamicModel>>>() {
        }.getType()) {

            @Override
            public void onFailure(int errorCode, String msg) {
                DynamicListInterface dynamicListInterface = getViewInterface();
                if (dynamicListInterface != null) {
                    dynamicListInterface.getDynamicListFailed(errorCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<DynamicModel>> data) {
                // The list and the total page count both come from the same response wrapper.
                if (data != null) {
                    DynamicListInterface dynamicListInterface = getViewInterface();
                    List<DynamicModel> list = data.getData();
                    int totalPage = data.getTotalPages();
                    if (dynamicListInterface != null) {
                        dynamicListInterface.getDynamicListSuccess(list, totalPage, page);
                    }
                }
            }

        });
    }

    /**
     * cid, type and content are passed to the server as given; the reply body is ignored, and the
     * view is only told that posting succeeded.
     */
    public void publishComment(String cid, int type, final String content) {
        NetWorkManager.publishComment(cid, type, content,
                new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
                }.getType()) {

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        DynamicListInterface dynamicListInterface = getViewInterface();
                        if (dynamicListInterface != null) {
                            dynamicListInterface.publishCommentFailed(errorCode, msg);
                        }
                    }

                    @Override
                    public void responseSuccess(IResponse<Object> data) {
                        if (data != null) {
                            DynamicListInterface dynamicListInterface = getViewInterface();
                            if (dynamicListInterface != null) {
                                dynamicListInterface.publishCommentSuccess();
                            }
                        }
                    }
                });
    }

    /**
     * Same shape as publishComment; neither callback carries dynamicId, so the view receives no id
     * with the result.
     */
    public void dynamicAction(String dynamicId) {
        NetWorkManager.dynamicAction(dynamicId,
                new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
                }.getType()) {

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        DynamicListInterface dynamicListInterface = getViewInterface();
                        if (dynamicListInterface != null) {
                            dynamicListInterface.dynamicActionFailed(errorCode, msg);
                        }
                    }

                    @Override
                    public void responseSuccess(IResponse<Object> data) {
                        if (data != null) {
                            DynamicListInterface dynamicListInterface = getViewInterface();
                            if (dynamicListInterface != null) {
                                dynamicListInterface.dynamicActionSuccess();
                            }
                        }
                    }
                });
    }
}
