/*
 * Callbacks through which the campaign search presenter returns one page with its total page count
 * and requested page, or an error.
 */
package com.w.akvalley.module.dynamic.search;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.CampaignModel;

import java.util.List;

/**
 * 搜索功能
 */
public interface SearchCampaignInterface extends BaseViewInterface{
    //获取活动列表回调
    void getCampaignListSuccess(List<CampaignModel> campaignModels, int totalPage, int page);
    void getCampaignListFailed(int errorCode, String msg);

}
