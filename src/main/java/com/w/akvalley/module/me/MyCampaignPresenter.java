/*
 * Fetches campaign lists from NetWorkManager and hands the parsed result to the attached
 * MyCampaignInterface view. Each of the four methods starts one request whose anonymous
 * RequestHttpCallback carries a Gson TypeToken, so the body is parsed as
 * IResponse<List<CampaignModel>>. The own and other-user campaign requests report through
 * getMyCampaignSuccess/Failed, and the two apply requests report through
 * getMyApplyCampaignSuccess/Failed, so a view gets one pair of methods per list kind whoever's
 * list it is. The methods share no state beyond the view held by BasePresenter.
 */
package com.w.akvalley.module.me;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.CampaignModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class MyCampaignPresenter extends BasePresenter<MyCampaignInterface> {
    public void getMyCampaign(int campaignStatus){
        // campaignStatus goes to the server unchanged; no range or value check happens here.
        NetWorkManager.getMyCampaign(campaignStatus, new RequestHttpCallback<List<CampaignModel>>(
                new TypeToken<IResponse<List<CampaignModel>>>() {
                }.getType()) {
            @Override
            public void onFailure(int status, String errMessage) {
                // The view is looked up when the callback runs, not when the request starts, and
                // the call is skipped if there is no view by then.
                MyCampaignInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.getMyCampaignFailed(status, errMessage);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<CampaignModel>> response) {
                // A null response is dropped silently, so the view gets neither the success nor
                // the failure call. A non-null response with null data is still passed on, so
                // getMyCampaignSuccess may receive null.
                if (response != null) {
                    MyCampaignInterface viewInterface = getViewInterface();
                    List<CampaignModel> list = response.getData();
                    if (viewInterface != null) {
                        viewInterface.getMyCampaignSuccess(list);
                    }
                }
            }
        });
    }

    /**
     * Unlike getMyCampaign, this request takes no campaign status argument.
     */
    public void getMyApplyCampaign(){
        // Follows the same flow as getMyCampaign, but results land in the apply-specific view
        // methods.
        NetWorkManager.getMyApplyCampaign(new RequestHttpCallback<List<CampaignModel>>(
                new TypeToken<IResponse<List<CampaignModel>>>() {
                }.getType()) {
            @Override
            public void onFailure(int status, String errMessage) {
                MyCampaignInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.getMyApplyCampaignFailed(status, errMessage);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<CampaignModel>> response) {
                if (response != null) {
                    MyCampaignInterface viewInterface = getViewInterface();
                    List<CampaignModel> list = response.getData();
                    if (viewInterface != null) {
                        viewInterface.getMyApplyCampaignSuccess(list);
                    }
                }
            }
        });
    }

    /**
     * Asks for another user's campaigns by userId, yet reuses the getMyCampaign view callbacks, so
     * the view cannot tell this result apart from its own list.
     */
    public void getUserCampaign(String userId,int campaignStatus){
        NetWorkManager.getUserCampaign(userId,campaignStatus, new RequestHttpCallback<List<CampaignModel>>(
                new TypeToken<IResponse<List<CampaignModel>>>() {
                }.getType()) {
            @Override
            public void onFailure(int status, String errMessage) {
                MyCampaignInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.getMyCampaignFailed(status, errMessage);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<CampaignModel>> response) {
                if (response != null) {
                    MyCampaignInterface viewInterface = getViewInterface();
                    List<CampaignModel> list = response.getData();
                    if (viewInterface != null) {
                        viewInterface.getMyCampaignSuccess(list);
                    }
                }
            }
        });
    }

    public void getUserApplyCampaign(String userId){
        // userId is the only request parameter, and results go to the apply view methods just as
        // getMyApplyCampaign's do.
        NetWorkManager.getUserApplyCampaign(userId,new RequestHttpCallback<List<CampaignModel>>(
                new TypeToken<IResponse<List<CampaignModel>>>() {
                }.getType()) {
            @Override
            public void onFailure(int status, String errMessage) {
                MyCampaignInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.getMyApplyCampaignFailed(status, errMessage);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<CampaignModel>> response) {
                if (response != null) {
                    MyCampaignInterface viewInterface = getViewInterface();
                    List<CampaignModel> list = response.getData();
                    if (viewInterface != null) {
                        viewInterface.getMyApplyCampaignSuccess(list);
                    }
                }
            }
        });
    }
}
