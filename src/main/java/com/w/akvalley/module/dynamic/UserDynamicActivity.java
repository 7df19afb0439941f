/*
 * Shows a paged feed of dynamic posts, either for the user whose id arrives in the "userId" extra
 * or, when that extra is empty, for the current user, with pull-to-refresh and load-more. Every
 * list request goes through UserDynamicPresenter, which answers on getDynamicListSuccess or
 * getDynamicListFailed. Those callbacks merge the page into dynamicModels, hand it to
 * DynamicLVAdapter, close the progress dialog and stop the list's refresh and load state. The
 * adapter calls back showSendBtnRL to open a comment box for a cid, and dynamicAction for a post.
 * A successful comment or action reloads the current page.
 */
package com.w.akvalley.module.dynamic;

import android.content.Context;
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
import com.w.akvalley.module.dynamic.apapter.DynamicLVAdapter;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.BackTitle;
import com.w.akvalley.widget.xlistview.XListView;

import java.util.List;

public class UserDynamicActivity extends MVPBaseActivity<DynamicListInterface, UserDynamicPresenter>
        implements DynamicListInterface, XListView.IXListViewListener {
    private BackTitle titleRL;
    private XListView dynamicLV;
    private RelativeLayout sendBtnRL;
    private EditText commentEdt;
    private Button sendBtn;

    private DynamicLVAdapter dynamicLVAdapter;
    private InputMethodManager imm;
    /**
     * Rows from the most recent successful response, kept so that a later reload of the same page
     * can remove exactly these rows before adding the fresh ones.
     */
    private List<DynamicModel> previousDynamicModels;   //上一次加载的列表信息
    private List<DynamicModel> dynamicModels;           //动态列表信息
    /**
     * Id handed over by showSendBtnRL and sent with the comment; hideSendBtnRL resets it to null.
     */
    private String cid;
    /**
     * Number of the last page merged into dynamicModels; 0 means nothing is loaded yet, so page +
     * 1 asks for page 1.
     */
    private int page = 0;
    private String userId;

    @Override
    protected UserDynamicPresenter createPresenter() {
        return new UserDynamicPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_my_dynamic);
    }

    @Override
    protected void initSelfView() {
        dynamicLV = (XListView) findViewById(R.id.dynamicLV);
        dynamicLV.setPullRefreshEnable(true);
        dynamicLV.setPullLoadEnable(true);
        dynamicLV.setAutoLoadEnable(true);
        dynamicLV.setXListViewListener(this);

        sendBtnRL = (RelativeLayout) findViewById(R.id.sendBtnRL);
        commentEdt = (EditText) findViewById(R.id.commentEdt);
        sendBtn = (Button) findViewById(R.id.sendBtn);

        titleRL = (BackTitle) findViewById(R.id.titleRL);
    }

    @Override
    protected void initListener() {
        dynamicLV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list while the comment box is open closes the box and the keyboard;
                // returning false leaves the touch to the list, so scrolling still works.
                if (sendBtnRL.getVisibility() == View.VISIBLE) {
                    hideSendBtnRL();
                }
                return false;
            }
        });

        // onClickEvent below handles the click by checking for sendBtn's id.
        sendBtn.setOnClickListener(this);
    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    protected void doSelf() {
        // Whether userId is empty decides, here and in every reload below, between the user's feed
        // and the current user's feed.
        userId = getIntent().getStringExtra("userId");
        String userName = getIntent().getStringExtra("userName");
        if (!TextUtils.isEmpty(userId)) {
            showProgressDialog();
            // page is still 0 at this point, so this first request is for page 1.
            mPresenter.getUserDynamicList(page + 1, userId);
            titleRL.setTitle(String.format(getString(R.string.text_user_dynamic), userName));
        } else {
            showProgressDialog();
            mPresenter.getMyDynamicList(page + 1);
            titleRL.setTitle(R.string.text_my_dynamic);
        }
    }

    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(userId)) {
            showProgressDialog();
            // Refresh always asks for page 1; getDynamicListSuccess then replaces the whole list
            // instead of appending to it.
            mPresenter.getUserDynamicList(1, userId);
        } else {
            showProgressDialog();
            mPresenter.getMyDynamicList(1);
        }
    }

    @Override
    public void onLoadMore() {
        if (!TextUtils.isEmpty(userId)) {
            showProgressDialog();
            // Requests the page after the last merged one; if a load failed, page has not advanced
            // and the same page is asked for again.
            mPresenter.getUserDynamicList(page + 1, userId);
        } else {
            showProgressDialog();
            mPresenter.getMyDynamicList(page + 1);
        }
    }

    /**
     * Ends both the pull-refresh and the load-more indicators; called after list loads that
     * succeed and after those that fail.
     */
    private void onLoad() {
        dynamicLV.stopRefresh();
        dynamicLV.stopLoadMore();
    }

    @Override
    public void onClickEvent(View view) {
        if (view.getId() == R.id.sendBtn) {
            String content = commentEdt.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(R.string.text_please_input_comment);
                return;
            }
            showProgressDialog();
            // Sends the comment for the cid stored by showSendBtnRL; the box is hidden right away,
            // without waiting for the result.
            mPresenter.publishComment(cid, 1, content);
            hideSendBtnRL();
        }
    }

    @Override
    public void getDynamicListSuccess(List<DynamicModel> dynamicModels, int totalPage, int page) {
        if (dynamicModels != null) {
            if (page == 1) {
                this.page = 1;
                this.dynamicModels = dynamicModels;
            } else {
                if (this.dynamicModels == null) {
                    this.dynamicModels = dynamicModels;
                } else {
                    if (this.page != page) {    //没有加载过
                        this.dynamicModels.addAll(dynamicModels);
                    } else {
                        if (previousDynamicModels != null && previousDynamicModels.size() > 0) {
                            this.dynamicModels.removeAll(previousDynamicModels);
                            this.dynamicModels.addAll(dynamicModels);
                        } else {
                            this.dynamicModels.addAll(dynamicModels);
                        }
                    }
                }
                this.page = page;
            }

            // The adapter is created on the first non-null result; later results swap its items
            // and notify it.
            if (dynamicLVAdapter == null) {
                dynamicLVAdapter = new DynamicLVAdapter(this, this.dynamicModels, this);
                dynamicLV.setAdapter(dynamicLVAdapter);
            } else {
                dynamicLVAdapter.setItems(this.dynamicModels);
                dynamicLVAdapter.notifyDataSetChanged();
            }
            previousDynamicModels = dynamicModels;
        }
        dismissProgressDialog();
        onLoad();
    }

    @Override
    public void getDynamicListFailed(int errorCode, String des) {
        dismissProgressDialog();
        ToastUtil.showToast(des);
        onLoad();
    }

    @Override
    public void publishCommentSuccess() {
        ToastUtil.showToast(R.string.text_comment_success);
        // Reloads the current page rather than the next one, so getDynamicListSuccess takes the
        // same-page swap branch. The dialog shown here is closed by the list callbacks.
        if (!TextUtils.isEmpty(userId)) {
            showProgressDialog();
            mPresenter.getUserDynamicList(page, userId);
        } else {
            showProgressDialog();
            mPresenter.getMyDynamicList(page);
        }
    }

    @Override
    public void publishCommentFailed(int errorCode, String des) {
        // Closes the dialog that onClickEvent opened before sending.
        dismissProgressDialog();
        ToastUtil.showToast(des);
    }

    @Override
    public void dynamicActionSuccess() {
        if (!TextUtils.isEmpty(userId)) {
            showProgressDialog();
            mPresenter.getUserDynamicList(page, userId);
        } else {
            showProgressDialog();
            mPresenter.getMyDynamicList(page);
        }
    }

    @Override
    public void dynamicActionFailed(int errorCode, String des) {
        dismissProgressDialog();
        ToastUtil.showToast(des);
    }

    @Override
    public void showSendBtnRL(String cid) {
        commentEdt.setText("");
        this.cid = cid;
        sendBtnRL.setVisibility(View.VISIBLE);
        commentEdt.setFocusable(true);
        commentEdt.requestFocus();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void dynamicAction(String did) {
        showProgressDialog();
        mPresenter.dynamicAction(did);
    }

    /**
     * Resets cid, hides the keyboard using the input's window token, and hides the box; called
     * from the list's touch listener and after sending.
     */
    public void hideSendBtnRL() {
        cid = null;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEdt.getWindowToken(), 0);
        sendBtnRL.setVisibility(View.GONE);
    }
}
