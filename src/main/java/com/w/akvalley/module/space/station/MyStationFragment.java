/*
 * Shows the user's paid station orders in a single-column list and reloads them after a cancel.
 * Loading starts in onFragmentResume, which shows the activity's progress dialog and asks
 * MyStationPresenter for orders; getMyOrderSuccess or getMyOrderFailed then dismisses the dialog.
 * The presenter is also handed to the row adapter, and cancelOrderSuccess requests the same order
 * list again so the display follows the server.
 */
package com.w.akvalley.module.space.station;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.module.space.adapter.MyStationRecyclerAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyStationFragment extends MVPBaseFragment<MyStationInterface, MyStationPresenter> implements MyStationInterface {
    private MyStationRecyclerAdapter myStationRecyclerAdapter;
    private CustomRecyclerView myStationRecyclerView;
    /**
     * Stays true until onFragmentResume first runs, and while it is true refresh() does nothing.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_station,container,false);
    }

    @Override
    protected MyStationPresenter createPresenter() {
        return new MyStationPresenter();
    }

    @Override
    protected void initSelfView(View view) {
        myStationRecyclerView = (CustomRecyclerView)view.findViewById(R.id.myStationRecyclerView);
        // One span in a vertical StaggeredGridLayoutManager lays the rows out as a plain vertical
        // list.
        myStationRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {

    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void getMyOrderSuccess(List<MyOrder> data) {
        if(data != null && data.size() > 0){
            // The adapter is built on the first non-empty result and reused after that.
            if(myStationRecyclerAdapter == null) {
                myStationRecyclerAdapter = new MyStationRecyclerAdapter(getActivity(), data, R.layout.item_my_station,mPresenter);
                myStationRecyclerView.setAdapter(myStationRecyclerAdapter);
            }else{
                myStationRecyclerAdapter.setItems(data);
                myStationRecyclerAdapter.notifyDataSetChanged();
            }
        } else if (myStationRecyclerAdapter != null) {
            myStationRecyclerAdapter.setItems(new ArrayList<MyOrder>());
            myStationRecyclerAdapter.notifyDataSetChanged();
        }
        getBaseActivity().dismissProgressDialog();
    }

    @Override
    public void getMyOrderFailed(int code, String msg) {
        ToastUtil.showToast(msg);
        getBaseActivity().dismissProgressDialog();
    }

    @Override
    public void cancelOrderSuccess() {
        // The dialog is not shown again here; the reload's success or failure callback dismisses
        // any dialog still showing.
        mPresenter.getMyOrder(Constants.order_status_paid,Constants.type_bill_station);
    }

    @Override
    public void cancelOrderFailed(int code, String msg) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    protected void onFragmentResume() {
        isFirst = false;
        getBaseActivity().showProgressDialog();
        mPresenter.getMyOrder(Constants.order_status_paid, Constants.type_bill_station);
    }

    /**
     * Public reload for the host. It passes the same status and bill type as onFragmentResume, so
     * both always fetch the same list.
     */
    public void refresh(){
        if(!isFirst) {
            getBaseActivity().showProgressDialog();
            mPresenter.getMyOrder(Constants.order_status_paid, Constants.type_bill_station);
        }
    }

}
