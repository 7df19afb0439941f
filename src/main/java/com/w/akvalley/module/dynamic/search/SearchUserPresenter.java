/*
 * Sends a paged user search and passes the reply to whichever view is attached when it arrives.
 */
package com.w.akvalley.module.dynamic.search;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

/**
 * 搜索功能
 */
public class SearchUserPresenter extends BasePresenter<SearchUserInterface> {
    /**
     * Unlike the other search presenters, this one does not read the total page count. Only the
     * data and the requested page reach the view. A null response or a detached view means neither
     * view method runs.
     */
    public void searchUser(String keyword, final int page){
        NetWorkManager.searchUser(keyword, page, new RequestHttpCallback<List<UserInfoModel>>(new TypeToken<IResponse<List<UserInfoModel>>>(){}.getType()) {
            @Override
            public void onFailure(int errorCode, String msg) {
                SearchUserInterface mView = getViewInterface();
                if (mView!=null){
                    mView.searchUserFailed(errorCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<UserInfoModel>> response) {
                if (response!=null){
                    SearchUserInterface mView = getViewInterface();
                    List<UserInfoModel> userInfoModels = response.getData();
                    if (mView!=null){
                        mView.searchUserSuccess(userInfoModels, page);
                    }
                }
            }
        });
    }
}
