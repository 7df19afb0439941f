/*
 * Shows the users passed in the "userInfoModels" intent extra in a ListView. The layout is set in
 * loadXML and the list view is found in initSelfView. doSelf reads the extra and binds it to the
 * list through CampaignUserLVAdapter.
 */
package com.w.akvalley.module.dynamic.campaign;

import android.view.View;
import android.widget.ListView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.module.dynamic.apapter.CampaignUserLVAdapter;

import java.util.List;

/**
 * 公益活动参与用户列表页面
 */

public class CampaignUserActivity extends BaseActivity {

    private ListView userLV;

    private CampaignUserLVAdapter userLVAdapter;

    private List<FollowerUserModel> userInfoModels;

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_campaign_user);
    }

    @Override
    protected void initSelfView() {
        userLV = (ListView) findViewById(R.id.userLV);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {
        // The cast is unchecked, so the caller must put a serializable List of FollowerUserModel
        // under exactly this key.
        userInfoModels = (List<FollowerUserModel>) getIntent().getSerializableExtra("userInfoModels");
        // The first call creates the adapter. A later call reuses it, swapping in the new items
        // and refreshing instead of rebuilding.
        if (userLVAdapter == null){
            userLVAdapter = new CampaignUserLVAdapter(this, userInfoModels);
            userLV.setAdapter(userLVAdapter);
        }else{
            userLVAdapter.setItems(userInfoModels);
            userLVAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickEvent(View view) {

    }
}
