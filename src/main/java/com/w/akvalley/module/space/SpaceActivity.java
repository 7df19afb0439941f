/*
 * Lists spaces from SpacePresenter in a ListView. The "isSelectSpace" Intent flag is read in
 * doSelf before the request starts and is handed to SpaceLVAdapter. ReserveSpaceActivity sets this
 * flag when it opens this screen for a result.
 */
package com.w.akvalley.module.space;

import android.view.View;
import android.widget.ListView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.SpaceModel;
import com.w.akvalley.module.space.adapter.SpaceLVAdapter;
import com.w.akvalley.util.ToastUtil;

import java.util.List;

/**
 * 类名：SpaceActivity
 * 功能：创客空间
 */
public class SpaceActivity extends MVPBaseActivity<SpaceInterface, SpacePresenter> implements SpaceInterface {

    private ListView spaceLV;

    /**
     * Defaults to false when the extra is missing.
     */
    private  boolean isSelectSpace;//是否来自选择创客空间
    @Override
    protected SpacePresenter createPresenter() {
        return new SpacePresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_space);
    }

    @Override
    protected void initSelfView() {
        spaceLV = (ListView) findViewById(R.id.spaceLV);
    }

    @Override
    protected void doSelf() {
        isSelectSpace=getIntent().getBooleanExtra("isSelectSpace",false);
        showProgressDialog();
        mPresenter.getSpaceList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    public void getSpaceListSuccess(List<SpaceModel> models) {
        // A null or empty list sets no adapter and leaves the ListView blank. The dialog is
        // dismissed in both cases.
        if(models!=null&&models.size()>0){
            spaceLV.setAdapter(new SpaceLVAdapter(this,models,isSelectSpace));
        }
        dismissProgressDialog();
    }

    @Override
    public void getSpaceListFailed(int code, String message) {
        dismissProgressDialog();
        // Shows the failure message from the presenter after the dialog is dismissed.
        ToastUtil.showToast(message);
    }
}
