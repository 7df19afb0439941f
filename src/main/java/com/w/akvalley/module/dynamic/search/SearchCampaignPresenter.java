/*
 * Sends a campaign search for one page and passes the reply to the view that is attached when the
 * reply arrives.
 */
package com.w.akvalley.module.dynamic.search;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.CampaignModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

/**
 * 搜索功能
 */
public class SearchCampaignPresenter extends BasePresenter<SearchCampaignInterface>{
    /**
     * page is final so the callback can hand the requested page back, and the view uses it to
     * choose between replacing and appending. The view is looked up inside each callback, so a
     * detached view gets nothing. A null response calls neither view method.
     */
    public void searchCampaign(String keyword, final int page){
        NetWorkManager.searchCampaign(keyword, page, new RequestHttpCallback<List<CampaignModel>>(new TypeToken<IResponse<List<CampaignModel>>>(){}.getType()) {
            @Override
            public void onFailure(int errorCode, String msg) {
                SearchCampaignInterface mView = getViewInterface();
                if (mView!=null){
                    mView.getCampaignListFailed(errorCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<CampaignModel>> response) {
                if (response!=null){
                    SearchCampaignInterface mView = getViewInterface();
                    List<CampaignModel> campaignModels = response.getData();
                    int totalPage = response.getTotalPages();
                    if (mView!=null){
                        mView.getCampaignListSuccess(campaignModels, totalPage, page);
                    }
                }
            }
        });
    }
}
