/*
 * Shows paged user search results for the Intent's keyword and passes a "type" extra through to
 * the list adapter. Requests and merging follow the campaign result screen. Page 1 replaces the
 * list, later non-empty pages are appended, and empty replies change nothing. Both reply callbacks
 * close the progress dialog and stop the list's refresh and load animations.
 */
package com.w.akvalley.module.dynamic.search;

import android.text.TextUtils;
import android.view.View;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.dynamic.apapter.UserLVAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.xlistview.XListView;

import java.util.List;

public class SearchUserActivity extends MVPBaseActivity<SearchUserInterface, SearchUserPresenter> implements SearchUserInterface, XListView.IXListViewListener {

    /**
     * A public value for the "type" extra that this screen reads in doSelf and hands to its
     * adapter.
     */
    public static final int type_chat = 1;

    private XListView userLV;
    private UserLVAdapter userLVAdapter;
    private List<UserInfoModel> userInfoModels;

    private String keyword;
    /**
     * Last non-empty page merged. It starts at 0, so the first request is page 1.
     */
    private int page = 0;
    /**
     * Set once in doSelf and given to UserLVAdapter only when the adapter is created.
     */
    private int type;

    @Override
    protected SearchUserPresenter createPresenter() {
        return new SearchUserPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_seach_user);
    }

    @Override
    protected void initSelfView() {
        userLV = (XListView)findViewById(R.id.userLV);
        userLV.setPullRefreshEnable(true);
        userLV.setPullLoadEnable(true);
        userLV.setAutoLoadEnable(true);
        userLV.setXListViewListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {
        keyword = getIntent().getStringExtra("keyword");
        // A missing extra gives 0. SearchActivity sends none, so searches started there use 0.
        type = getIntent().getIntExtra("type", 0);
        if (!TextUtils.isEmpty(keyword)){
            showProgressDialog();
            mPresenter.searchUser(keyword, page+1);
        }
    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onRefresh() {
        mPresenter.searchUser(keyword, 1);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last non-empty one. For example, with three pages loaded,
        // load-more asks for page 4, and if page 4 comes back empty, the next pull asks for 4
        // again.
        mPresenter.searchUser(keyword, page+1);
    }

    private void onLoad() {
        userLV.stopRefresh();
        userLV.stopLoadMore();
    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void searchUserSuccess(List<UserInfoModel> userInfoModels, int page) {
        // Null or empty replies leave both the list and page untouched, but the dialog and list
        // animations are still stopped below.
        if (userInfoModels!=null && userInfoModels.size()>0){
            this.page = page;
            if (this.page==1){
                this.userInfoModels = userInfoModels;
            }else {
                if (this.userInfoModels==null){
                    this.userInfoModels=userInfoModels;
                }else {
                    this.userInfoModels.addAll(userInfoModels);
                }
            }
            if (userLVAdapter==null){
                // The adapter is built on the first non-empty reply. Later replies reuse it with
                // the merged list.
                userLVAdapter = new UserLVAdapter(this, this.userInfoModels, type);
                userLV.setAdapter(userLVAdapter);
            }else {
                userLVAdapter.setItems(this.userInfoModels);
                userLVAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressDialog();
        onLoad();
    }

    @Override
    public void searchUserFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
        onLoad();
    }
}
