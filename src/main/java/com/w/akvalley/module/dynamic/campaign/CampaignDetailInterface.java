/*
 * Callbacks through which CampaignDetailPresenter reports its detail, sign-up and payment requests
 * to the detail screen, with one success and one failure method for each; each failure carries an
 * error code and a message.
 */
package com.w.akvalley.module.dynamic.campaign;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.CampaignDetailModel;
import com.w.akvalley.model.StationOrderModel;

public interface CampaignDetailInterface extends BaseViewInterface{

    void getCampaignDetailSuccess(CampaignDetailModel campaignDetailModel);

    void getCampaignDetailFailed(int code, String error);

    void signUpCampaignSuccess(StationOrderModel stationOrderModel);

    void signUpCampaignFailed(int code, String error);

    void payOrderSuccess(String charge);

    void payOrderFailed(int code, String error);
}
