/*
 * Callbacks that deliver a page of campaigns, with the total and requested page numbers, or a
 * failure's code and message to the list view.
 */
package com.w.akvalley.module.dynamic.campaign;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.CampaignModel;

import java.util.List;

public interface CampaignListInterface extends BaseViewInterface{

    void getCampaignListSuccess(List<CampaignModel> campaignModels, int totalPage, int requestPage);

    void getCampaignListFailed(int code, String error);
}
