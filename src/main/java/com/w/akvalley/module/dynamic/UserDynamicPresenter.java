/*
 * Turns the activity's requests into NetWorkManager calls and routes each result back to the
 * attached DynamicListInterface. Every callback looks up the view through getViewInterface when
 * the response arrives, and skips delivery if it is null. The two list methods parse the body as
 * IResponse<List<DynamicModel>> through a TypeToken, then pass back the data, the total page count
 * and the page that was requested. The comment and action calls parse into IResponse<Object> and
 * report only success or failure.
 */
package com.w.akvalley.module.dynamic;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.DynamicModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class UserDynamicPresenter extends BasePresenter<DynamicListInterface> {

    /**
     * page is final so the anonymous callback can pass back the requested number; the activity
     * uses that number, not one from the server, to choose between replacing, appending and
     * swapping rows.
     */
    public void getMyDynamicList(final int page) {
        NetWorkManager.getMyDynamicList(page, new RequestHttpCallback<List<DynamicModel>>(new TypeToken<IResponse<List<DynamicModel>>>() {
        }.getType()) {
            @Override
            public void onFailure(int statusCode, String des) {
                DynamicListInterface dynamicListInterface = getViewInterface();
                if (dynamicListInterface != null) {
                    dynamicListInterface.getDynamicListFailed(statusCode, des);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<DynamicModel>> result) {
                // A null result is ignored, and no view method is called.
                if (result != null) {
                    DynamicListInterface dynamicListInterface = getViewInterface();
                    List<DynamicModel> dynamicModels = result.getData();
                    // The server's total page count is forwarded along with the data.
                    int totalPage = result.getTotalPages();
                    if (dynamicListInterface != null) {
                        dynamicListInterface.getDynamicListSuccess(dynamicModels, totalPage, page);
                    }
                }
            }
        });
    }

    public void getUserDynamicList(final int page, String userId) {
        // Works like getMyDynamicList, but the request is scoped to userId.
        NetWorkManager.getUserDynamicList(page, userId, new RequestHttpCallback<List<DynamicModel>>(new TypeToken<IResponse<List<DynamicModel>>>() {
        }.getType()) {
            @Override
            public void onFailure(int statusCode, String des) {
                DynamicListInterface dynamicListInterface = getViewInterface();
                if (dynamicListInterface != null) {
                    dynamicListInterface.getDynamicListFailed(statusCode, des);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<DynamicModel>> result) {
                if (result != null) {
                    DynamicListInterface dynamicListInterface = getViewInterface();
                    List<DynamicModel> dynamicModels = result.getData();
                    int totalPage = result.getTotalPages();
                    if (dynamicListInterface != null) {
                        dynamicListInterface.getDynamicListSuccess(dynamicModels, totalPage, page);
                    }
                }
            }
        });
    }

    /**
     * did is the id the comment targets, and type is forwarded unchanged; the activity passes its
     * stored cid and 1.
     */
    public void publishComment(String did, int type, String content) {
        NetWorkManager.publishComment(did, type, content, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {
            @Override
            public void onFailure(int statusCode, String des) {
                DynamicListInterface dynamicListInterface = getViewInterface();
                if (dynamicListInterface != null) {
                    dynamicListInterface.publishCommentFailed(statusCode, des);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> result) {
                // A successful comment carries no payload; the view is only told that it
                // succeeded.
                if (result != null) {
                    DynamicListInterface dynamicListInterface = getViewInterface();
                    if (dynamicListInterface != null) {
                        dynamicListInterface.publishCommentSuccess();
                    }
                }
            }
        });
    }

    /**
     * Sends an action for post did; the view learns only whether it succeeded, and on success it
     * reloads the list itself.
     */
    public void dynamicAction(String did) {
        NetWorkManager.dynamicAction(did, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {
            @Override
            public void onFailure(int statusCode, String des) {
                DynamicListInterface dynamicListInterface = getViewInterface();
                if (dynamicListInterface != null) {
                    dynamicListInterface.dynamicActionFailed(statusCode, des);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> result) {
                if (result != null) {
                    DynamicListInterface dynamicListInterface = getViewInterface();
                    if (dynamicListInterface != null) {
                        dynamicListInterface.dynamicActionSuccess();
                    }
                }
            }
        });
    }
}
