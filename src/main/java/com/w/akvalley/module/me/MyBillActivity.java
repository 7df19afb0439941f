/*
 * Shows the current user's paid orders as a list. doSelf opens a progress dialog and asks
 * MyBillPresenter for the orders, whose callbacks land in getMyOrderSuccess or getMyOrderFailed. A
 * non-empty result gets a MyBillLVAdapter, an empty or null one shows the noCouponsTV text, and
 * both callbacks close the dialog.
 */
package com.w.akvalley.module.me;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.module.me.adapter.MyBillLVAdapter;
import com.w.akvalley.util.ToastUtil;

import java.util.List;

public class MyBillActivity extends MVPBaseActivity<MyBillInterface, MyBillPresenter>
        implements MyBillInterface{
    private Context mContext;
    private ListView billLV;
    private TextView noCouponsTV;

    @Override
    protected MyBillPresenter createPresenter() {
        return new MyBillPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_my_bill);
    }

    @Override
    protected void initSelfView() {
        mContext = this;
        billLV = (ListView) findViewById(R.id.billLV);
        noCouponsTV = (TextView) findViewById(R.id.noCouponsTV);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {
        showProgressDialog();
        mPresenter.getMyBill();
    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    public void getMyOrderSuccess(List<MyOrder> list) {
        // The adapter is set only for a non-empty list; noCouponsTV is made visible here and never
        // hidden again in this class.
        if (list != null && list.size() > 0){
            billLV.setAdapter(new MyBillLVAdapter(this, list));
        } else {
            noCouponsTV.setVisibility(View.VISIBLE);
        }
        dismissProgressDialog();
    }

    @Override
    public void getMyOrderFailed(int errCode, String errMsg) {
        dismissProgressDialog();
        ToastUtil.showToast(errMsg);
    }

    @Override
    protected String getEventName() {
        return null;
    }
}
