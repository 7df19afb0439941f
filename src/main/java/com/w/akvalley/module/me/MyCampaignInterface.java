/*
 * Callbacks from MyCampaignPresenter to the campaign list view: a success and failure pair for
 * posted campaigns and another for joined campaigns.
 */
package com.w.akvalley.module.me;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.CampaignModel;

import java.util.List;

public interface MyCampaignInterface extends BaseViewInterface {
    void getMyCampaignSuccess(List<CampaignModel> list);
    void getMyCampaignFailed(int errCode, String errMsg);
    void getMyApplyCampaignSuccess(List<CampaignModel> list);
    void getMyApplyCampaignFailed(int errCode, String errMsg);
}
