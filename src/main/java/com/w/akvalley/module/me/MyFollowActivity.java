/*
 * Shows either the users the current user follows or their followers, chosen by the "type" intent
 * extra. doSelf reads the type, sets the title, shows a progress dialog and asks MyFollowPresenter
 * for the list. The presenter answers through getUserListSuccess or getUserListFailed, and both
 * close the dialog.
 */
package com.w.akvalley.module.me;

import android.view.View;
import android.widget.ListView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.module.dynamic.apapter.MyFollowLVAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.BackTitle;

import java.util.List;

public class MyFollowActivity extends MVPBaseActivity<MyFollowInterface, MyFollowPresenter> implements MyFollowInterface {

    private BackTitle titleRL;
    private ListView userLV;

    private MyFollowLVAdapter userLVAdapter;

    private int type = 0;// 0:关注, 1:粉丝


    @Override
    protected MyFollowPresenter createPresenter() {
        return new MyFollowPresenter();
    }


    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_my_follow);
    }

    @Override
    protected void initSelfView() {
        userLV = findViewById(R.id.userLV);
        titleRL = findViewById(R.id.titleRL);
    }

    @Override
    protected void doSelf() {
        // A missing extra means 0. A value other than 0 or 1 keeps the layout's title but is still
        // sent to the presenter.
        type = getIntent().getIntExtra("type", 0);

        if (type == 0) {
            titleRL.setTitle(R.string.text_my_attention);
        } else if (type == 1) {
            titleRL.setTitle(R.string.text_my_fans);
        }

        showProgressDialog();
        mPresenter.getUserList(type);

    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void getUserListSuccess(List<FollowerUserModel> list) {

        // The adapter is built on the first result and reused after that, refreshing its items in
        // place instead of being replaced.
        if (userLVAdapter == null) {
            userLVAdapter = new MyFollowLVAdapter(this, list);
            userLV.setAdapter(userLVAdapter);
        } else {
            userLVAdapter.setItems(list);
            userLVAdapter.notifyDataSetChanged();
        }

        dismissProgressDialog();
    }

    @Override
    public void getUserListFailed(int status, String errMessage) {
        dismissProgressDialog();
        // The server's message is shown as is, and the list keeps whatever it showed before.
        ToastUtil.showToast(errMessage);
    }
}
