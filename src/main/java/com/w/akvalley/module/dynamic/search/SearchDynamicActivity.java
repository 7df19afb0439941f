/*
 * Shows paged search results of dynamic posts for the Intent's keyword, and lets the user comment
 * on a post or act on it from the list. Paging works like the other result screens.
 * getDynamicListSuccess also keeps the last reply, so when the same page is requested again, that
 * page's old items are replaced instead of duplicated. The adapter calls showSendBtnRL to open the
 * comment bar for a post id, and dynamicAction for a post action. After either succeeds, the
 * current page is requested again, and that reply closes the progress dialog.
 */
package com.w.akvalley.module.dynamic.search;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.DynamicModel;
import com.w.akvalley.module.dynamic.DynamicListInterface;
import com.w.akvalley.module.dynamic.apapter.DynamicLVAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.xlistview.XListView;

import java.util.List;

/**
 * 搜索功能
 */
public class SearchDynamicActivity extends MVPBaseActivity<DynamicListInterface, SearchDynamicPresenter> implements DynamicListInterface, XListView.IXListViewListener {

    private XListView dynamicLV;
    private DynamicLVAdapter dynamicLVAdapter;
    private List<DynamicModel> dynamicModels;
    /**
     * Items of the latest successful reply. They are removed from the list before a repeated reply
     * for the same page is added.
     */
    private List<DynamicModel> previousDynamicModels;//上次加载的数据
    /**
     * Last page merged. It is 0 before any reply, so the first request is page 1.
     */
    private int page = 0;
    private String keyword;

    /**
     * Target id for the comment being typed. showSendBtnRL sets it and hideSendBtnRL sets it back
     * to null, so it is null whenever the bar is hidden.
     */
    private String cid;

    private RelativeLayout sendBtnRL;
    private EditText commentEdt;
    private Button sendBtn;
    private InputMethodManager imm;

    @Override
    protected SearchDynamicPresenter createPresenter() {
        return new SearchDynamicPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_search_dynamic);
    }

    @Override
    protected void initSelfView() {
        dynamicLV = (XListView)findViewById(R.id.dynamicLV);
        dynamicLV.setPullRefreshEnable(true);
        dynamicLV.setPullLoadEnable(true);
        dynamicLV.setAutoLoadEnable(true);
        dynamicLV.setXListViewListener(this);

        sendBtnRL = (RelativeLayout)findViewById(R.id.sendBtnRL);
        commentEdt = (EditText)findViewById(R.id.commentEdt);
        sendBtn = (Button)findViewById(R.id.sendBtn);
    }

    @Override
    protected void initListener() {
        // Any touch on the list closes an open comment bar. Returning false leaves the touch to
        // the list, so scrolling and item clicks still work.
        dynamicLV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sendBtnRL.getVisibility()==View.VISIBLE){
                    hideSendBtnRL();
                }
                return false;
            }
        });

        sendBtn.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {
        keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)){
            showProgressDialog();
            mPresenter.searchDynamic(keyword, page + 1);
        }
    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onRefresh() {
        mPresenter.searchDynamic(keyword, 1);
    }

    @Override
    public void onLoadMore() {
        mPresenter.searchDynamic(keyword, page + 1);
    }

    private void onLoad() {
        dynamicLV.stopRefresh();
        dynamicLV.stopLoadMore();
    }

    @Override
    public void onClickEvent(View v) {
        if (v.getId()==R.id.sendBtn){
            String content = commentEdt.getText().toString();
            if (TextUtils.isEmpty(content)){
                ToastUtil.showToast(R.string.text_please_input_comment);
                return;
            }
            showProgressDialog();
            // cid is read into the call before hideSendBtnRL clears it. Doing it the other way
            // round would send a null target.
            mPresenter.publishComment(cid, 1, content);
            hideSendBtnRL();
        }
    }

    @Override
    public void getDynamicListSuccess(List<DynamicModel> dynamics, int totalPages, int page) {
        // Only a null reply is ignored. Unlike the other result screens, an empty list is still
        // applied, so a refresh that returns nothing clears the list.
        if (dynamics!=null){
            if (page==1){
                this.page = 1;
                this.dynamicModels = dynamics;
            }else {
                if (this.dynamicModels == null){
                    this.dynamicModels = dynamics;
                }else {
                    // The same page comes back when a comment or action success asks for the
                    // current page again. For example, with pages 1 and 2 loaded and page 2
                    // fetched again, the previous page-2 items are removed and the fresh ones
                    // appended.
                    if (this.page == page){
                        if (previousDynamicModels!=null && previousDynamicModels.size()>0){
                            this.dynamicModels.removeAll(previousDynamicModels);
                            this.dynamicModels.addAll(dynamics);
                        }else {
                            this.dynamicModels.addAll(dynamics);
                        }
                    }else {
                        this.dynamicModels.addAll(dynamics);
                    }
                }
                // Page 1 sets page above; every other page number is recorded here after merging.
                this.page = page;
            }
            if (dynamicLVAdapter == null){
                dynamicLVAdapter = new DynamicLVAdapter(this, this.dynamicModels, this);
                dynamicLV.setAdapter(dynamicLVAdapter);
            }else {
                dynamicLVAdapter.setItems(this.dynamicModels);
                dynamicLVAdapter.notifyDataSetChanged();
            }
            // Saved after merging so the next reply for the same page knows which items to swap.
            // An empty reply is saved too, and the removal step is then skipped.
            this.previousDynamicModels = dynamics;
        }

        dismissProgressDialog();
        onLoad();
    }

    @Override
    public void getDynamicListFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
        onLoad();
    }

    @Override
    public void publishCommentSuccess() {
        ToastUtil.showToast(R.string.text_comment_success);
        // Asks for the current page again so the commented post updates. The dialog opened when
        // sending stays up until that list reply closes it.
        mPresenter.searchDynamic(keyword, page);
    }

    @Override
    public void publishCommentFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void dynamicActionSuccess() {
        // The dialog opened in dynamicAction closes only when the reply for the reloaded page
        // arrives, or on failure.
        mPresenter.searchDynamic(keyword, page);
    }

    @Override
    public void dynamicActionFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void showSendBtnRL(String cid) {
        commentEdt.setText("");
        this.cid = cid;

        sendBtnRL.setVisibility(View.VISIBLE);
        // Focus and the keyboard toggle put the cursor straight into the emptied comment field for
        // the post in cid.
        commentEdt.setFocusable(true);
        commentEdt.requestFocus();
        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void dynamicAction(String postId) {
        showProgressDialog();
        mPresenter.dynamicAction(postId);
    }

    public void hideSendBtnRL(){
        // Clearing cid here keeps a later send from reusing the id of a post whose bar was closed.
        cid = null;
        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEdt.getWindowToken(), 0);
        sendBtnRL.setVisibility(View.GONE);
    }
}
