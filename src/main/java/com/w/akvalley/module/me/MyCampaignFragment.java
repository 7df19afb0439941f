/*
 * Shows one list of campaigns in a single column, either those a user posted or those a user
 * joined, chosen by the type given at construction. On each resume it reads type and userId from
 * its arguments, shows a progress dialog and calls one of four MyCampaignPresenter requests: own
 * or another user's, posted or joined. The presenter answers through the MyCampaignInterface
 * callbacks, which fill the list or show the no-record text and then close the dialog.
 */
package com.w.akvalley.module.me;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.model.CampaignModel;
import com.w.akvalley.module.me.adapter.MyCampaignRecyclerAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

import java.util.List;

public class MyCampaignFragment extends MVPBaseFragment<MyCampaignInterface, MyCampaignPresenter> implements MyCampaignInterface {

    private CustomRecyclerView myCampaignCustomRecyclerView;
    private TextView noCampaignTV;//没有记录提示文字

    public static final int type_my_campaign = 1;//发布的活动列表
    public static final int type_my_apply_campaign = 2;//参加的活动列表
    /**
     * Assigned in the constructor but reloaded from the arguments in onFragmentResume, and that
     * reloaded value picks the request.
     */
    private int type;
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_campaign, container, false);
    }

    public MyCampaignFragment() {
    }

    /**
     * Type and user id are also kept in the arguments, so a fragment the system re-creates with
     * the no-arg constructor reads them back in onFragmentResume.
     */
    public MyCampaignFragment(int type, String userId) {
        this.type = type;
        this.userId = userId;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putString("userId", userId);
        setArguments(arguments);
    }

    @Override
    protected MyCampaignPresenter createPresenter() {
        return new MyCampaignPresenter();
    }

    @Override
    protected void initSelfView(View view) {
        myCampaignCustomRecyclerView = (CustomRecyclerView) view.findViewById(R.id.myCampaignCustomRecyclerView);
        // A staggered grid with one span and vertical orientation lays the items out as a single
        // column.
        myCampaignCustomRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        noCampaignTV = (TextView) view.findViewById(R.id.noCampaignTV);
    }

    /**
     * Loading is left to onFragmentResume, so nothing is requested here.
     */
    @Override
    protected void doSelf() {

    }

    @Override
    protected void onFragmentResume() {
        type = getArguments().getInt("type");
        userId = getArguments().getString("userId");
        // An empty userId requests the current user's list, a non-empty one that user's. Posted
        // lists are filtered by Constants.campaign_status_passed, joined lists take no status, and
        // a type other than 1 or 2 loads nothing and shows no dialog.
        if (type == type_my_campaign) {
            if (TextUtils.isEmpty(userId)) {
                getBaseActivity().showProgressDialog();
                mPresenter.getMyCampaign(Constants.campaign_status_passed);
            } else {
                getBaseActivity().showProgressDialog();
                mPresenter.getUserCampaign(userId, Constants.campaign_status_passed);
            }
        } else if (type == type_my_apply_campaign) {
            if (TextUtils.isEmpty(userId)) {
                getBaseActivity().showProgressDialog();
                mPresenter.getMyApplyCampaign();
            } else {
                getBaseActivity().showProgressDialog();
                mPresenter.getUserApplyCampaign(userId);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    public void getMyCampaignSuccess(List<CampaignModel> list) {
        // An empty or null result shows the no-record text and leaves any earlier adapter in
        // place; a non-empty one hides the text again.
        if (list != null && list.size() > 0) {
            noCampaignTV.setVisibility(View.GONE);
            // Each result builds a new adapter rather than updating the existing one.
            myCampaignCustomRecyclerView.setAdapter(new MyCampaignRecyclerAdapter(getActivity(), list));
        } else {
            noCampaignTV.setVisibility(View.VISIBLE);
        }
        getBaseActivity().dismissProgressDialog();
    }

    @Override
    public void getMyCampaignFailed(int errCode, String errMsg) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void getMyApplyCampaignSuccess(List<CampaignModel> list) {
        // Same handling as getMyCampaignSuccess, applied to the joined list.
        if (list != null && list.size() > 0) {
            noCampaignTV.setVisibility(View.GONE);
            myCampaignCustomRecyclerView.setAdapter(new MyCampaignRecyclerAdapter(getActivity(), list));
        } else {
            noCampaignTV.setVisibility(View.VISIBLE);
        }
        getBaseActivity().dismissProgressDialog();
    }

    @Override
    public void getMyApplyCampaignFailed(int errCode, String errMsg) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(errMsg);
    }
}
