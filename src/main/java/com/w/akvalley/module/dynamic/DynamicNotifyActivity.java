/*
 * Shows a list of dynamic-post notifications and lets the user fetch a fresh list from the server.
 * The first list comes from the "notifyModels" intent extra, and a footer row is appended below
 * it. Tapping the footer shows a progress dialog and asks DynamicNotifyPresenter for page 1, which
 * answers through dynamicNotifySuccess or dynamicNotifyFailed. Each answer closes the dialog.
 * doSelf uses the ListView bound in initSelfView, so it must run after it.
 */
package com.w.akvalley.module.dynamic;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.DynamicNotifyModel;
import com.w.akvalley.module.dynamic.apapter.DynamicNotifyLVAdapter;
import com.w.akvalley.util.ToastUtil;

import java.util.List;

/**
 * 动态消息通知页面
 */

public class DynamicNotifyActivity extends MVPBaseActivity<DynamicNotifyInterface,DynamicNotifyPresenter>implements DynamicNotifyInterface{

    private ListView dynamicNotifyLV;//动态消息通知列表

    private List<DynamicNotifyModel> notifyModels;//动态消息通知数据

    private DynamicNotifyLVAdapter notifyLVAdapter;//适配器

    private RelativeLayout notifyRL;

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected DynamicNotifyPresenter createPresenter() {
        return new DynamicNotifyPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_dynamic_notify);
    }

    @Override
    protected void initSelfView() {
        dynamicNotifyLV=(ListView)findViewById(R.id.dynamicNotifyLV);
    }

    @Override
    protected void doSelf() {
        // The cast is unchecked, and a missing extra leaves notifyModels null.
        notifyModels=(List<DynamicNotifyModel>)getIntent().getSerializableExtra("notifyModels");
        // The adapter is created once and bound to the list, and later calls only swap its items.
        if(notifyLVAdapter==null){
            notifyLVAdapter=new DynamicNotifyLVAdapter(this,notifyModels);
            dynamicNotifyLV.setAdapter(notifyLVAdapter);
        }else {
            notifyLVAdapter.setItems(notifyModels);
            notifyLVAdapter.notifyDataSetChanged();
        }

        // The footer is inflated without a parent because addFooterView attaches it to the list.
        View view=getLayoutInflater().inflate(R.layout.view_notify,null);

        notifyRL=(RelativeLayout)view.findViewById(R.id.notifyRL);
        notifyRL.setOnClickListener(this);

        dynamicNotifyLV.addFooterView(view);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()){
            case R.id.notifyRL:
                showProgressDialog();
                // Always page 1, so the shown list is replaced rather than extended.
                mPresenter.dynamicNotify(1);
                break;
        }
    }

    @Override
    public void dynamicNotifySuccess(List<DynamicNotifyModel> models) {
        // A null or empty reply keeps the current list but still closes the dialog below.
        if(models!=null && models.size()>0){
            notifyModels=models;
            if(notifyLVAdapter==null){
                notifyLVAdapter=new DynamicNotifyLVAdapter(this,notifyModels);
                dynamicNotifyLV.setAdapter(notifyLVAdapter);
            }else {
                notifyLVAdapter.setItems(notifyModels);
                notifyLVAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressDialog();
    }

    @Override
    public void dynamicNotifyFailed(int code, String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
    }
}
