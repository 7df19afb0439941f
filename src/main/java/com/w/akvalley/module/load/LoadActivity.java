/*
 * Entry screen that picks the first real screen from the stored login token. With a non-empty
 * token it shows a progress dialog and asks LoadingPresenter for the user's details. The presenter
 * answers through getUserDetailSuccess or getUserDetailFailed. Success caches the user fields in
 * SharedPrefHelper and AkApplication, then opens MainActivity. No token, or a failed request,
 * opens LoginIndexActivity. Every path calls finish, so Back never returns to this screen.
 */
package com.w.akvalley.module.load;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.w.akvalley.AkApplication;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.module.account.login.LoginIndexActivity;
import com.w.akvalley.module.main.MainActivity;

public class LoadActivity extends MVPBaseActivity<LoadingInterface, LoadingPresenter> implements LoadingInterface{

    private Context context;

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_load);
    }

    @Override
    protected void initSelfView() {
        context = this;
    }

    @Override
    protected void doSelf() {
        // Only an empty or null token skips the network check; any stored token, valid or not, is
        // checked by the user detail request.
        if (!TextUtils.isEmpty(SharedPrefHelper.getInstance().getToken())) {
            showProgressDialog();
            mPresenter.getUserDetail();
        } else {
            Intent intent = new Intent();
            intent.setClass(LoadActivity.this, LoginIndexActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    protected LoadingPresenter createPresenter() {
        return new LoadingPresenter();
    }

    @Override
    public void getUserDetailSuccess(UserDetailModel model) {
        // A null model still leads to MainActivity, just without caching any user fields.
        if (model != null) {
            SharedPrefHelper.getInstance().setUserId(model.id);
            SharedPrefHelper.getInstance().setUserRole(model.role);
            SharedPrefHelper.getInstance().setIsMember(model.isMember);
            // The space id is written only when the response carries one, so a previously stored
            // space id is kept when this one is missing or empty.
            if (model.space != null && !TextUtils.isEmpty(model.space.id)) {
                SharedPrefHelper.getInstance().setSpaceId(model.space.id);
            }
            AkApplication.getInstance().setUserInfoModel(model);
        }
        Intent intent = new Intent();
        intent.setClass(LoadActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void getUserDetailFailed(int code, String message) {
        // Any failure code sends the user to login.
        dismissProgressDialog();
        Intent intent = new Intent();
        intent.setClass(LoadActivity.this, LoginIndexActivity.class);
        startActivity(intent);
        finish();
    }
}
