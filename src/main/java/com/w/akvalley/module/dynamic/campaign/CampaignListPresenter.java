/*
 * Fetches one page of campaigns for a city and passes the result to the attached view.
 * getCampaignList hands the page and city to NetWorkManager with a callback that parses the reply
 * as a list of CampaignModel. The callback forwards a failure or a success to the view only while
 * getViewInterface returns a view. On success the requested page number is passed back along with
 * the server's total page count, so the view knows which page arrived and whether more remain.
 */
package com.w.akvalley.module.dynamic.campaign;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.CampaignModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class CampaignListPresenter extends BasePresenter<CampaignListInterface> {

    /**
     * 获取公益活动列表
     * @param page
     * @param city
     */
    public void getCampaignList(final int page, String city) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so the response
        // body can be parsed into IResponse of a CampaignModel list rather than a raw list.
        NetWorkManager.getCampaignList(page, city, new RequestHttpCallback<List<CampaignModel>>(new TypeToken<IResponse<List<CampaignModel>>>() {}.getType()) {
            @Override
            public void onFailure(int code, String errorMsg) {
                CampaignListInterface campaignListInterface = getViewInterface();
                if (campaignListInterface != null) {
                    campaignListInterface.getCampaignListFailed(code, errorMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<CampaignModel>> response) {
                // A null response triggers neither callback, so the view hears nothing for that
                // request.
                if (response != null){
                    CampaignListInterface campaignListInterface = getViewInterface();
                    List<CampaignModel> models = response.getData();
                    int totalPage = response.getTotalPages();
                    if (campaignListInterface != null){
                        // page is the final parameter captured from the enclosing call, so the
                        // view is told which request this reply answers.
                        campaignListInterface.getCampaignListSuccess(models, totalPage, page);
                    }
                }
            }
        });
    }
}
