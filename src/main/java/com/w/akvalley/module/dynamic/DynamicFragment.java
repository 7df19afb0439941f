/*
 * Shows a paged list of dynamics, filtered by space, topic and the myfollow value, using XListView
 * pull-to-refresh and load-more. Users can comment on an entry through a bottom send bar and start
 * publishing a new post. Requests go through DynamicListPresenter. getDynamicListSuccess merges
 * each returned page into dynamicModels and updates the adapter, and every list result stops the
 * refresh and load-more indicators. After a comment, an action or a publish, the list is loaded
 * again.
 */
package com.w.akvalley.module.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.model.DynamicModel;
import com.w.akvalley.module.dynamic.apapter.DynamicLVAdapter;
import com.w.akvalley.util.Logger;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.xlistview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class DynamicFragment extends MVPBaseFragment<DynamicListInterface, DynamicListPresenter>
        implements DynamicListInterface, XListView.IXListViewListener {

    private XListView dynamicLV;
    private DynamicLVAdapter dynamicLVAdapter;
    private List<DynamicModel> dynamicModels;

    /**
     * The items of the last page received. If that page is requested again, these items are
     * removed before the fresh copy is appended, so the entries are not duplicated.
     */
    private List<DynamicModel> previousDynamicModels;

    /**
     * The number of the last page merged. It starts at 0, so the first load in doSelf asks for
     * page 1.
     */
    private int page = 0;
    private int totalPages;

    /**
     * Request codes that tell the camera result apart from a returning publish screen in
     * onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 891;
    private static final int PUBLISH_DYNAMIC = 892;

    private RelativeLayout sendBtnRL;
    private EditText commentEdt;
    private Button sendBtn;
    private ImageView addDynamicIV;

    /**
     * Must be set to the photo's path before a REQUEST_TAKE_PHOTO result arrives, because
     * onActivityResult builds a File from it.
     */
    public String capturePicPath;

    private InputMethodManager imm;

    /**
     * The id of the entry being commented on. showSendBtnRL sets it and hideSendBtnRL clears it.
     */
    private String cid;

    private int myfollow;

    private String topicId;

    /**
     * The no-argument form leaves myfollow at 0. Every list request passes that value to the
     * presenter.
     */
    public DynamicFragment(){}

    public DynamicFragment(int myfollow){
        this.myfollow = myfollow;
    }

    private String spaceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic, container, false);
    }

    @Override
    protected void initSelfView(View v) {
        dynamicLV = (XListView) v.findViewById(R.id.dynamicLV);
        dynamicLV.setPullRefreshEnable(true);
        dynamicLV.setPullLoadEnable(true);
        dynamicLV.setAutoLoadEnable(true);
        dynamicLV.setXListViewListener(this);
        sendBtnRL = (RelativeLayout) v.findViewById(R.id.sendBtnRL);
        commentEdt = (EditText) v.findViewById(R.id.commentEdt);
        sendBtn = (Button) v.findViewById(R.id.sendBtn);
        addDynamicIV = (ImageView) v.findViewById(R.id.addDynamicIV);
        addDynamicIV.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // The touch closes an open comment bar. Returning false lets the list keep scrolling as
        // usual.
        dynamicLV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sendBtnRL.getVisibility() == View.VISIBLE) {
                    hideSendBtnRL();
                }
                return false;
            }
        });
        sendBtn.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {
        getBaseActivity().showProgressDialog();
        mPresenter.getDynamicList(page + 1, spaceId,topicId,myfollow);
    }

    /**
     * A pull-to-refresh always asks for page 1, which replaces the whole list in
     * getDynamicListSuccess.
     */
    @Override
    public void onRefresh() {
        mPresenter.getDynamicList(1, spaceId,topicId,myfollow);
    }

    @Override
    public void onLoadMore() {
        mPresenter.getDynamicList(page + 1, spaceId,topicId,myfollow);
    }

    private void onLoad() {
        dynamicLV.stopRefresh();
        dynamicLV.stopLoadMore();
    }

    /**
     * Stores the new filter so that later refreshes and load-more requests keep using it, then
     * reloads from page 1.
     */
    public void refresh(String spaceId,String topicId){
        this.spaceId = spaceId;
        this.topicId = topicId;
        getBaseActivity().showProgressDialog();
        mPresenter.getDynamicList(1, spaceId,topicId,myfollow);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.sendBtn:
                String commentStr = commentEdt.getText().toString();
                // An empty comment is rejected here; no request is sent and the bar stays open.
                if (TextUtils.isEmpty(commentStr)) {
                    ToastUtil.showToast(R.string.text_please_input_comment);
                    return;
                }
                getBaseActivity().showProgressDialog();
                mPresenter.publishComment(cid, 1, commentStr);
                // Runs after publishComment has already received cid, so clearing cid here does
                // not affect the request that was sent.
                hideSendBtnRL();
                break;
            case R.id.addDynamicIV:
                Intent intent = new Intent();
                // Opens the publish screen with an empty photo list. A PUBLISH_DYNAMIC result then
                // reloads page 1.
                intent.putExtra("photos", new ArrayList<String>());
                intent.putExtra("type", ReleaseDynamicsActivity.type_photo);
                intent.setClass(getActivity(), ReleaseDynamicsActivity.class);
                startActivityForResult(intent, PUBLISH_DYNAMIC);
                break;
        }
    }

    @Override
    protected DynamicListPresenter createPresenter() {
        return new DynamicListPresenter();
    }

    @Override
    public void getDynamicListSuccess(List<DynamicModel> dynamicDatas, int totalPages, int currentPage) {
        if (dynamicDatas != null && dynamicDatas.size() > 0) {
            // Page 1 replaces everything. For a later page there are two cases. If it is the page
            // merged last (page == currentPage), its earlier copy is removed before the new one is
            // added. Otherwise the page is simply appended. Example: pages 1 and 2 hold 10 and 4
            // items, and a comment reloads page 2. The 4 old items are removed and the new 4 are
            // appended, leaving 14.
            if (currentPage == 1) {
                page = 1;
                this.dynamicModels = dynamicDatas;
            } else {
                if (this.dynamicModels == null) {
                    this.dynamicModels = dynamicDatas;
                } else {
                    if (page == currentPage) {
                        if (previousDynamicModels != null && previousDynamicModels.size() > 0) {
                            // removeAll compares items with DynamicModel's equals, so it only
                            // drops the old copies if they compare equal to the stored entries.
                            dynamicModels.removeAll(previousDynamicModels);
                            dynamicModels.addAll(dynamicDatas);
                        } else {
                            dynamicModels.addAll(dynamicDatas);
                        }
                    } else {
                        this.dynamicModels.addAll(dynamicDatas);
                    }
                }
                page = currentPage;
            }
            if (dynamicLVAdapter == null) {
                dynamicLVAdapter = new DynamicLVAdapter(getActivity(), this.dynamicModels, this);
                dynamicLV.setAdapter(dynamicLVAdapter);
            } else {
                dynamicLVAdapter.setItems(this.dynamicModels);
                dynamicLVAdapter.notifyDataSetChanged();
            }
            // Kept so that the next reload of this same page can replace these items.
            previousDynamicModels = dynamicDatas;
        } else {
            // An empty page 1 clears the list, and the adapter receives null items. An empty later
            // page leaves both the list and page unchanged.
            if (currentPage == 1) {
                this.dynamicModels = null;
                if (dynamicLVAdapter == null) {
                    dynamicLVAdapter = new DynamicLVAdapter(getActivity(), this.dynamicModels, this);
                    dynamicLV.setAdapter(dynamicLVAdapter);
                } else {
                    dynamicLVAdapter.setItems(this.dynamicModels);
                    dynamicLVAdapter.notifyDataSetChanged();
                }
            }
        }
        // Runs for every success, empty or not, so the progress dialog and the pull indicators
        // always stop.
        getBaseActivity().dismissProgressDialog();
        onLoad();
    }

    @Override
    public void getDynamicListFailed(int errorCode, String msg) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(msg);
        onLoad();
    }

    @Override
    public void publishCommentSuccess() {
        ToastUtil.showToast(R.string.text_comment_success);
        // Reloads the current page. That reload takes the page == currentPage branch, and its
        // result dismisses the dialog shown when the comment was sent.
        mPresenter.getDynamicList(page, spaceId,topicId,myfollow);
    }

    @Override
    public void publishCommentFailed(int errorCode, String msg) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void dynamicActionSuccess() {
        // Like the comment case, this reloads the current page in place. The progress dialog shown
        // in dynamicAction is closed when that list result arrives.
        mPresenter.getDynamicList(page,spaceId,topicId,myfollow);
    }

    @Override
    public void dynamicActionFailed(int errorCode, String msg) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void showSendBtnRL(String cid) {
        // Clears any old text and stores the target id, then forces the keyboard open. The add
        // button is hidden while the bar is showing.
        commentEdt.setText("");
        this.cid = cid;
        sendBtnRL.setVisibility(View.VISIBLE);
        commentEdt.setFocusable(true);
        commentEdt.requestFocus();
        imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        addDynamicIV.setVisibility(View.GONE);
    }

    @Override
    public void dynamicAction(String id) {
        getBaseActivity().showProgressDialog();
        mPresenter.dynamicAction(id);
    }

    public void hideSendBtnRL() {
        cid = null;
        imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEdt.getWindowToken(), 0);
        sendBtnRL.setVisibility(View.GONE);
        addDynamicIV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> selectedPhotos = null;
        // The camera case does not check resultCode. It goes on only if a file exists at
        // capturePicPath.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            File file = new File(capturePicPath);
            if (file.exists()) {
                selectedPhotos = new ArrayList<>();
                selectedPhotos.add(file.toString());
            }
            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                Logger.i("photos", selectedPhotos.get(0));
                Intent intent = new Intent();
                intent.putExtra("photos", selectedPhotos);
                intent.putExtra("type", ReleaseDynamicsActivity.type_photo);
                intent.setClass(getActivity(), ReleaseDynamicsActivity.class);
                startActivityForResult(intent, PUBLISH_DYNAMIC);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            // result of the multi-photo picker
            if (data != null) {
                // Reads the picked paths from the "SELECTED_PHOTOS" extra. A null intent or an
                // empty list opens nothing.
                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                Logger.i("photos", selectedPhotos.get(0));
                Intent intent = new Intent();
                intent.putExtra("photos", selectedPhotos);
                intent.putExtra("type", ReleaseDynamicsActivity.type_photo);
                intent.setClass(getActivity(), ReleaseDynamicsActivity.class);
                startActivityForResult(intent, PUBLISH_DYNAMIC);
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode == PUBLISH_DYNAMIC){
            getBaseActivity().showProgressDialog();
            mPresenter.getDynamicList(1,spaceId,topicId,myfollow);
        }
    }
}
