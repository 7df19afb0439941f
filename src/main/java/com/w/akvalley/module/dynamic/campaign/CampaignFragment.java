/*
 * Lists campaigns for one city page by page in an XListView with pull-to-refresh and load-more,
 * and opens the campaign publisher for team users. The first load asks for page + 1, a refresh or
 * a new city asks for page 1, and load-more asks for the page after the last one that returned
 * items. getCampaignListSuccess then replaces or extends campaignModels and feeds the adapter. The
 * city is kept both in a field and in the fragment arguments. A successful return from the
 * publisher reloads page 1.
 */
package com.w.akvalley.module.dynamic.campaign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.model.CampaignModel;
import com.w.akvalley.module.dynamic.apapter.CampaignLVAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.Tools;
import com.w.akvalley.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CampaignFragment extends MVPBaseFragment<CampaignListInterface, CampaignListPresenter> implements CampaignListInterface, XListView.IXListViewListener{

    private XListView campaignLV;

    private ImageView addDynamicIV;

    /**
     * Last page that returned items. It is 0 before any success, so the first request asks for
     * page 1.
     */
    private int page = 0;
    private CampaignLVAdapter campaignLVAdapter;

    /**
     * Items shown so far across all loaded pages. The list is replaced when page 1 arrives and
     * extended for later pages.
     */
    private List<CampaignModel> campaignModels;

    private String city;

    /**
     * The system recreates fragments through this no-arg constructor; city then comes back from the
     * arguments in onCreate.
     */
    public CampaignFragment(){}

    @SuppressLint("ValidFragment")
    public CampaignFragment(String city){
        this.city = city;
        Bundle arguments = new Bundle();
        arguments.putString("city", city);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-arg constructor is used directly; city then stays null,
        // and requests go out without a city.
        if (getArguments() != null) {
            city = getArguments().getString("city");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camplaign, container, false);
    }

    @Override
    protected void initSelfView(View view) {

        campaignLV = (XListView) view.findViewById(R.id.camplaignLV);
        campaignLV.setPullRefreshEnable(true);
        campaignLV.setPullLoadEnable(true);
        campaignLV.setAutoLoadEnable(true);
        campaignLV.setXListViewListener(this);

        addDynamicIV = (ImageView) view.findViewById(R.id.addDynamicIV);
        addDynamicIV.setOnClickListener(this);

    }

    @Override
    protected void initListener() {


    }

    @Override
    protected void doSelf() {
        getBaseActivity().showProgressDialog();
        // page is still 0 on first load, so this fetches page 1.
        mPresenter.getCampaignList(page + 1, city);
    }


    @Override
    public void onRefresh() {

        // A refresh does not reset page here. page becomes 1 only when the reply contains items.
        mPresenter.getCampaignList(1, city);
    }

    @Override
    public void onLoadMore() {
        // page advances only when the requested page returns items, so after an empty reply the
        // next load-more asks for the same page again.
        mPresenter.getCampaignList(page + 1, city);
    }

    private void onLoad() {
        // Ends both pull indicators. It is called after every success and every failure.
        campaignLV.stopRefresh();
        campaignLV.stopLoadMore();
    }

    public void refresh(String city){

        // An empty or null city is ignored, and the current list and city are kept.
        if(!TextUtils.isEmpty(city)){

            this.city = city;
            // Kept in the arguments too, so a recreated fragment shows this city.
            if (getArguments() != null) {
                getArguments().putString("city", city);
            }

            getBaseActivity().showProgressDialog();
            mPresenter.getCampaignList(1, city);
        }
    }

    @Override
    public void onClickEvent(View v) {

        switch (v.getId()){

            case R.id.addDynamicIV:

                // Only team accounts may publish. The request code lets onActivityResult reload
                // the list after a publish.
                if (Tools.isTeam()) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReleaseCampaignActivity.class);
                    intent.putExtra("city", city);
                    startActivityForResult(intent, PUBLISH_CAMPAIGN);
                }
                else{
                    ToastUtil.showToast(R.string.text_team_campaign);
                }

                break;
        }
    }

    @Override
    protected CampaignListPresenter createPresenter() {

        return new CampaignListPresenter();
    }

    @Override
    public void getCampaignListSuccess(List<CampaignModel> campaignModels, int totalPage, int requestPage) {

        // A null or empty result leaves the page as it is and empties the list only for page 1,
        // but still ends the spinner and the pull states.
        if (campaignModels != null && campaignModels.size() > 0) {

            // page takes the requested page number; for example, a load-more for page 3 leaves
            // page at 3.
            this.page = requestPage;

            if(this.page == 1){
                this.campaignModels = campaignModels;
            }
            else{
                // Starts the list from this page when no list is held yet.
                if(this.campaignModels == null){
                    this.campaignModels = campaignModels;
                }
                else{
                    // Appends to the held list, so the shown list grows: 10 items from page 1 plus
                    // 10 from page 2 give 20.
                    this.campaignModels.addAll(campaignModels);
                }
            }

            // The adapter is created on the first non-empty reply and reused afterwards through
            // setItems.
            if(campaignLVAdapter == null){

                campaignLVAdapter = new CampaignLVAdapter(getActivity(), this.campaignModels);
                campaignLV.setAdapter(campaignLVAdapter);
            }
            else{
                campaignLVAdapter.setItems(this.campaignModels);
                campaignLVAdapter.notifyDataSetChanged();
            }
        } else if (requestPage == 1 && campaignLVAdapter != null) {
            this.campaignModels = new ArrayList<>();
            campaignLVAdapter.setItems(this.campaignModels);
            campaignLVAdapter.notifyDataSetChanged();
        }
        getBaseActivity().dismissProgressDialog();
        onLoad();
    }

    @Override
    public void getCampaignListFailed(int code, String error) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(error);
        onLoad();
    }

    /**
     * Request code shared by startActivityForResult and onActivityResult to recognise the
     * publisher's return.
     */
    private static final int PUBLISH_CAMPAIGN = 893;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed publish leaves the list untouched.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == PUBLISH_CAMPAIGN) {

                getBaseActivity().showProgressDialog();
                mPresenter.getCampaignList(1, city);
            }
        }
    }
}
