/*
 * Collects a keyword and sends it to one of three result screens. onClickEvent dispatches on the
 * clicked view's id. Cancel closes this screen. Each of the three search buttons checks the typed
 * text, then starts its result activity with that text in the "keyword" extra, which each target
 * reads in its doSelf.
 */
package com.w.akvalley.module.dynamic.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.util.ToastUtil;

/**
 * 搜索功能
 */
public class SearchActivity extends BaseActivity{

    private EditText searchEdt;

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initSelfView() {
        searchEdt = (EditText)findViewById(R.id.searchEdt);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()){
            case R.id.cancelSearchTV:
                finish();
                break;
            case R.id.searchDynamicTV:
                // TextUtils.isEmpty is true only for null or zero length, so an empty field shows
                // a prompt and returns before any Intent is built. Text made only of spaces still
                // passes and is sent as typed.
                if (TextUtils.isEmpty(searchEdt.getText().toString())){
                    ToastUtil.showToast(R.string.text_please_input_content);
                    return;
                }
                Intent searchDynamic = new Intent();
                searchDynamic.setClass(this, SearchDynamicActivity.class);
                // The key "keyword" must match the key the result screen reads in doSelf; with a
                // different key the target gets null and sends no first search.
                searchDynamic.putExtra("keyword", searchEdt.getText().toString());
                startActivity(searchDynamic);
                break;
            case R.id.searchCampaignTV:
                if (TextUtils.isEmpty(searchEdt.getText().toString())){
                    ToastUtil.showToast(R.string.text_please_input_content);
                    return;
                }
                Intent searchCampaign = new Intent();
                searchCampaign.setClass(this, SearchCampaignActivity.class);
                // The same check-then-start steps repeat for campaigns; only the target class
                // differs.
                searchCampaign.putExtra("keyword", searchEdt.getText().toString());
                startActivity(searchCampaign);
                break;
            case R.id.searchUserTV:
                if (TextUtils.isEmpty(searchEdt.getText().toString())){
                    ToastUtil.showToast(R.string.text_please_input_content);
                    return;
                }
                Intent searchUser = new Intent();
                searchUser.setClass(this, SearchUserActivity.class);
                // The user search is started without a "type" extra, so SearchUserActivity falls
                // back to its default of 0.
                searchUser.putExtra("keyword", searchEdt.getText().toString());
                startActivity(searchUser);
                break;
        }
    }
}
