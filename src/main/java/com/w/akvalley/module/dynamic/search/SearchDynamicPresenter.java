/*
 * Sends the three requests behind the dynamic search screen: a paged search, a comment and an
 * action on a post. Each method gives NetWorkManager a RequestHttpCallback built from a Gson
 * TypeToken of the expected IResponse shape. The view is looked up only when the reply arrives, so
 * a view that is gone gets no call. Failures pass on the error code and message. Success calls the
 * matching view method only for a non-null response.
 */
package com.w.akvalley.module.dynamic.search;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.DynamicModel;
import com.w.akvalley.module.dynamic.DynamicListInterface;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

/**
 * 搜索功能
 */
public class SearchDynamicPresenter extends BasePresenter<DynamicListInterface>{

    /**
     * page is captured so each reply reaches getDynamicListSuccess with the number it was
     * requested with. The view compares that number with its own page to replace or append.
     */
    public void searchDynamic(String keyword, final int page){
        NetWorkManager.searchDynamic(keyword, page, new RequestHttpCallback<List<DynamicModel>>(new TypeToken<IResponse<List<DynamicModel>>>(){}.getType()) {
            @Override
            public void onFailure(int errorCode, String msg) {
                DynamicListInterface mView = getViewInterface();
                if (mView!=null){
                    mView.getDynamicListFailed(errorCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<DynamicModel>> response) {
                if (response!=null){
                    DynamicListInterface mView = getViewInterface();
                    List<DynamicModel> dynamics = response.getData();
                    // The total page count is passed along, but the shown activity does not use it
                    // for paging.
                    int totalPages = response.getTotalPages();
                    if (mView!=null){
                        mView.getDynamicListSuccess(dynamics, totalPages, page);
                    }
                }
            }
        });
    }

    public void publishComment(String cid, int type, String content){
        // The reply body is typed as Object and not read. The view only learns that the call
        // succeeded, and then reloads the list.
        NetWorkManager.publishComment(cid, type, content, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>(){}.getType()) {
            @Override
            public void onFailure(int errorCode, String msg) {
                DynamicListInterface mView = getViewInterface();
                if (mView!=null){
                    mView.publishCommentFailed(errorCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> response) {
                if (response!=null){
                    DynamicListInterface mView = getViewInterface();
                    if (mView!=null){
                        mView.publishCommentSuccess();
                    }
                }
            }
        });
    }

    public void dynamicAction(String postId){
        // Follows the same pattern as publishComment: only success or failure reaches the view,
        // with no data.
        NetWorkManager.dynamicAction(postId, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>(){}.getType()) {
            @Override
            public void onFailure(int errorCode, String msg) {
                DynamicListInterface mView = getViewInterface();
                if (mView!=null){
                    mView.dynamicActionFailed(errorCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> response) {
                if (response!=null){
                    DynamicListInterface mView = getViewInterface();
                    if (mView!=null){
                        mView.dynamicActionSuccess();
                    }
                }
            }
        });
    }
}
