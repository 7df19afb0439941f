/*
 * Shows paged campaign search results for the keyword passed in the Intent. doSelf asks the
 * presenter for the first page. Pull-to-refresh asks for page 1 again, and load-more asks for the
 * page after the last one received. Replies arrive in getCampaignListSuccess, which replaces the
 * list on page 1, appends on later pages and then feeds the adapter. Both reply callbacks close
 * the progress dialog and stop the list's refresh and load animations.
 */
package com.w.akvalley.module.dynamic.search;

import android.text.TextUtils;
import android.view.View;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.CampaignModel;
import com.w.akvalley.module.dynamic.apapter.CampaignLVAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.xlistview.XListView;

import java.util.List;

/**
 *  搜索功能
 */
public class SearchCampaignActivity extends MVPBaseActivity<SearchCampaignInterface, SearchCampaignPresenter> implements SearchCampaignInterface, XListView.IXListViewListener {

    private XListView campaignLV;
    private CampaignLVAdapter campaignLVAdapter;
    private List<CampaignModel> campaignModels;

    private String keyword;
    /**
     * Last page merged into the list. It starts at 0, so page+1 makes the first request page 1. It
     * moves only when a non-empty page arrives.
     */
    private int page = 0;

    @Override
    protected SearchCampaignPresenter createPresenter() {
        return new SearchCampaignPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_seach_camplaign);
    }

    @Override
    protected void initSelfView() {
        campaignLV = (XListView)findViewById(R.id.camplaignLV);
        campaignLV.setPullRefreshEnable(true);
        campaignLV.setPullLoadEnable(true);
        campaignLV.setAutoLoadEnable(true);
        campaignLV.setXListViewListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {
        keyword = getIntent().getStringExtra("keyword");
        // With a null or empty keyword no first request is sent and no dialog is shown.
        if (!TextUtils.isEmpty(keyword)){
            showProgressDialog();
            mPresenter.searchCampaign(keyword, page+1);
        }
    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onRefresh() {
        mPresenter.searchCampaign(keyword, 1);
    }

    @Override
    public void onLoadMore() {
        mPresenter.searchCampaign(keyword, page+1);
    }

    private void onLoad() {
        campaignLV.stopRefresh();
        campaignLV.stopLoadMore();
    }

    @Override
    public void getCampaignListSuccess(List<CampaignModel> campaignModels, int totalPage, int page) {
        // A null or empty reply changes neither the list nor page, so load-more past the end keeps
        // asking for the same number. For example, after page 2 an empty page 3 leaves page at 2,
        // and the next pull asks for 3 again.
        if (campaignModels!=null && campaignModels.size()>0){
            this.page = page;
            if (this.page==1){
                // Page 1 adopts the reply's own list object, and later pages are appended into
                // that same object.
                this.campaignModels = campaignModels;
            }else {
                if (this.campaignModels==null){
                    this.campaignModels=campaignModels;
                }else {
                    this.campaignModels.addAll(campaignModels);
                }
            }
            // The adapter is created on the first non-empty reply. After that it is given the
            // merged list and told to redraw.
            if (campaignLVAdapter==null){
                campaignLVAdapter = new CampaignLVAdapter(this, this.campaignModels);
                campaignLV.setAdapter(campaignLVAdapter);
            }else {
                campaignLVAdapter.setItems(this.campaignModels);
                campaignLVAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressDialog();
        onLoad();
    }

    @Override
    public void getCampaignListFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
        onLoad();
    }

    @Override
    public void onClickEvent(View v) {

    }
}
