/*
 * Loads company categories and shows each one as a titled row holding a horizontal list of company
 * logos. doSelf shows the host activity's progress dialog and starts the request through
 * CompanyListPresenter, and both result callbacks dismiss that dialog. On success, one row view is
 * inflated for each non-null category and appended to serviceLL in list order.
 */
package com.w.akvalley.module.service;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.model.CompanyCategoryModel;
import com.w.akvalley.module.service.adapter.ServiceProviderRecyclerAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

import java.util.List;

/**
 * 类名：ServiceFragment
 * 功能：服务Fragment
 */
public class ServiceFragment extends MVPBaseFragment<CompanyListInterface, CompanyListPresenter> implements CompanyListInterface{
    /**
     * Receives one inflated row per category. The shown code only appends rows here and never
     * removes them.
     */
    private LinearLayout serviceLL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    protected void initSelfView(View view) {
        serviceLL = (LinearLayout) view.findViewById(R.id.serviceLL);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {
        getBaseActivity().showProgressDialog();
        mPresenter.getCompanyList();
    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    protected CompanyListPresenter createPresenter() {
        return new CompanyListPresenter();
    }

    @Override
    public void getCompanyListSuccess(List<CompanyCategoryModel> companyModelList) {
        // A null or empty list adds no rows but still reaches the dialog dismissal below. With
        // three categories where the second is null, two rows are added.
        if (companyModelList != null && companyModelList.size() > 0) {
            for (int i = 0; i < companyModelList.size(); i++) {
                CompanyCategoryModel companyCategoryModel = companyModelList.get(i);
                if (companyCategoryModel != null) {
                    // Inflated with a null parent, so layout parameters from the row's root
                    // element are not applied and serviceLL supplies its defaults.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_provider, null);//生成动态布局文件

                    TextView serviceProviderNameTV = (TextView) view.findViewById(R.id.serviceProviderNameTV);
                    serviceProviderNameTV.setText(companyCategoryModel.name);
                    CustomRecyclerView companyRecyclerView = (CustomRecyclerView) view.findViewById(R.id.serviceProviderRecyclerView);
                    // A single span laid out horizontally gives one scrolling row of logos.
                    companyRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    // 设置Adapter对象，完成数据与View关联和显示
                    companyRecyclerView.setAdapter(new ServiceProviderRecyclerAdapter(getActivity(), companyCategoryModel.companys));
                    serviceLL.addView(view);//将创建的动态布局加入主布局
                }
            }
        }
        getBaseActivity().dismissProgressDialog();
    }

    @Override
    public void getCompanyListFailed(int code, String msg) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(msg);
    }
}
