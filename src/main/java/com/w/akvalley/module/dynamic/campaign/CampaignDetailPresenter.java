/*
 * Sends the three requests of the campaign detail screen through NetWorkManager and passes each
 * outcome to the attached view. Every callback fetches the view through getViewInterface at the
 * moment the response arrives and drops the result when that returns null, so a view that has gone
 * in the meantime receives nothing. A null response on success is dropped the same way, with no
 * view call. Each RequestHttpCallback is given a TypeToken so that the response can be read into
 * an IResponse wrapper of the right data type.
 */
package com.w.akvalley.module.dynamic.campaign;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.CampaignDetailModel;
import com.w.akvalley.model.StationOrderModel;
import com.w.akvalley.network.NetWorkManager;

public class CampaignDetailPresenter extends BasePresenter<CampaignDetailInterface> {

    /**
     * 活动详情
     * @param aid
     */
    public void getCampaignDetail(String aid){

        // The anonymous TypeToken subclass keeps the full generic type
        // IResponse<CampaignDetailModel> at runtime, which a plain class literal would lose.
        NetWorkManager.getCampaignDetail(aid, new RequestHttpCallback<CampaignDetailModel>(new TypeToken<IResponse<CampaignDetailModel>>(){}.getType()) {

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                CampaignDetailInterface campaignDetailInterface = getViewInterface();
                if (campaignDetailInterface != null) {
                    campaignDetailInterface.getCampaignDetailFailed(errorCode ,errorMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<CampaignDetailModel> response) {

                if(response != null){

                    CampaignDetailInterface campaignDetailInterface = getViewInterface();
                    // getData() may return null. The activity's success handler accepts that and
                    // only closes its dialog.
                    CampaignDetailModel campaignDetailModel = response.getData();

                    if (campaignDetailInterface != null) {

                        campaignDetailInterface.getCampaignDetailSuccess(campaignDetailModel);
                    }
                }
            }
        });
    }

    /**
     * 报名活动
     *
     * @param aid
     */
    public void signUpCampaign(String aid){

        // The reply is a StationOrderModel, whose status the activity uses to choose between
        // paying and marking the user as joined.
        NetWorkManager.signUpCampaign(aid, new RequestHttpCallback<StationOrderModel>(new TypeToken<IResponse<StationOrderModel>>(){}.getType()) {

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                CampaignDetailInterface campaignDetailInterface = getViewInterface();
                if (campaignDetailInterface != null) {
                    campaignDetailInterface.signUpCampaignFailed(errorCode ,errorMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<StationOrderModel> response) {

                if(response != null){

                    CampaignDetailInterface campaignDetailInterface = getViewInterface();
                    StationOrderModel stationOrderModel = response.getData();

                    if (campaignDetailInterface != null) {

                        campaignDetailInterface.signUpCampaignSuccess(stationOrderModel);
                    }
                }
            }
        });
    }

    /**
     * 支付
     * @param oid
     * @param channel
     */
    public void payOrder(String oid, String channel){

        // The charge is read as a plain Object, because the view only needs it as JSON text and
        // not as a typed model.
        NetWorkManager.payOrder(oid, channel, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>(){}.getType()) {

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                CampaignDetailInterface ampaignDetailInterface = getViewInterface();
                if (ampaignDetailInterface != null) {
                    ampaignDetailInterface.payOrderFailed(errorCode ,errorMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> response) {

                if(response != null){

                    CampaignDetailInterface ampaignDetailInterface = getViewInterface();
                    if (ampaignDetailInterface != null) {

                        // Serialises the data back into a JSON string, the form that the activity
                        // passes on to Pingpp.createPayment.
                        ampaignDetailInterface.payOrderSuccess(new Gson().toJson(response.getData()));
                    }
                }
            }
        });
    }

}
