/*
 * Shows the user's orders, filtered by the paid-status and meeting-room-type constants, in a
 * single-column list. doSelf opens a progress dialog and asks the presenter for the orders. The
 * presenter answers through getMyOrderSuccess or getMyOrderFailed, and both of those close the
 * dialog. The adapter is built on the first non-empty result and reused after that, receiving new
 * items and a data-changed notice. The presenter is handed to the adapter, so a cancellation that
 * ends in cancelOrderSuccess fetches the list again with the same filters.
 */
package com.w.akvalley.module.space.venue;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.module.space.adapter.MyReserveVenueRecyclerAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyReserveVenueActivity extends MVPBaseActivity<MyReserveVenueInterface, MyReserveVenuePresenter> implements MyReserveVenueInterface {

    private CustomRecyclerView myVenueCustomRecyclerView;

    private MyReserveVenueRecyclerAdapter myReserveVenueRecyclerAdapter;

    private TextView noCouponsTV;

    @Override
    protected MyReserveVenuePresenter createPresenter() {
        return new MyReserveVenuePresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_my_reserve_venue);
    }

    @Override
    protected void initSelfView() {
        myVenueCustomRecyclerView = (CustomRecyclerView) findViewById(R.id.myVenueCustomRecyclerView);
        // A staggered grid with one span laid out vertically behaves as a plain one-column
        // vertical list.
        myVenueCustomRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        noCouponsTV = (TextView) findViewById(R.id.noCouponsTV);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {
        showProgressDialog();
        mPresenter.getMyOrder(Constants.order_status_paid, Constants.type_bill_meeting_room);
    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void getMyOrderSuccess(List<MyOrder> list) {
        // A null or empty list shows the empty-state text and empties the adapter.
        if (list != null && list.size() > 0) {
            noCouponsTV.setVisibility(View.GONE);
            // The adapter and its binding to the view are set up only once; later results swap the
            // items on the existing adapter.
            if (null == myReserveVenueRecyclerAdapter) {
                myReserveVenueRecyclerAdapter = new MyReserveVenueRecyclerAdapter(this, list, mPresenter);
                myVenueCustomRecyclerView.setAdapter(myReserveVenueRecyclerAdapter);
            } else {
                myReserveVenueRecyclerAdapter.setItems(list);
                myReserveVenueRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            noCouponsTV.setVisibility(View.VISIBLE);
            if (null != myReserveVenueRecyclerAdapter) {
                // The adapter gets a fresh empty list rather than null, so rows from an earlier
                // result are removed.
                myReserveVenueRecyclerAdapter.setItems(new ArrayList<MyOrder>());
                myReserveVenueRecyclerAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressDialog();
    }

    @Override
    public void getMyOrderFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void cancelOrderSuccess() {
        // Fetches again with the same filters as doSelf so the list matches the server after the
        // cancellation; getMyOrderSuccess or getMyOrderFailed then closes any open dialog.
        mPresenter.getMyOrder(Constants.order_status_paid, Constants.type_bill_meeting_room);
    }

    @Override
    public void cancelOrderFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }
}
