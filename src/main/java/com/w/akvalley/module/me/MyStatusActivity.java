/*
 * Displays a user's membership details from a UserDetailModel passed as the serializable extra
 * "userDetail": the role label, the space name row and the certification date. The data is filled
 * in once in doSelf. No network call is made and clicks are not handled.
 */
package com.w.akvalley.module.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.util.DateUtil;

public class MyStatusActivity extends BaseActivity {

    private UserDetailModel userDetail;

    private TextView memberRoleTV;//成员角色
    private TextView spaceTV;//我的空间
    private TextView timeTV;//认证时间
    private RelativeLayout spaceRL;
    private View spaceLineView;


    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_my_status);
    }

    @Override
    protected void initSelfView() {
        memberRoleTV = findViewById(R.id.memberRoleTV);
        spaceTV = findViewById(R.id.spaceTV);
        timeTV = findViewById(R.id.timeTV);
        spaceRL = findViewById(R.id.spaceRL);
        spaceLineView = findViewById(R.id.spaceLineView);
    }

    @Override
    protected void doSelf() {

        userDetail = (UserDetailModel) getIntent().getSerializableExtra("userDetail");

        // Without the extra, every view keeps its layout text.
        if (userDetail == null) {
            return;
        }

        // A role that matches none of the four constants leaves memberRoleTV unchanged.
        switch (userDetail.role){
            case Constants.type_role_visitors:
                memberRoleTV.setText(getResources().getString(R.string.text_user_role1));
                break;

            case Constants.type_role_member:
                memberRoleTV.setText(getResources().getString(R.string.text_user_role2));
                break;

            case Constants.type_role_team:
                memberRoleTV.setText(getResources().getString(R.string.text_user_role3));
                break;

            case Constants.type_role_ak_staff:
                memberRoleTV.setText(getResources().getString(R.string.text_user_role4));
                break;
        }

        // The space row and its divider are hidden together when there is no space or its name is
        // empty, so no blank row or stray line shows.
        if(userDetail.space == null || TextUtils.isEmpty(userDetail.space.name)){
            spaceLineView.setVisibility(View.GONE);
            spaceRL.setVisibility(View.GONE);
        }else{
            spaceLineView.setVisibility(View.VISIBLE);
            spaceRL.setVisibility(View.VISIBLE);

            spaceTV.setText(userDetail.space.name);
        }

        // createAt goes straight to DateUtil for slash-separated year-month-day formatting.
        timeTV.setText(DateUtil.getSlashyyyyMMddDate(userDetail.createAt));

    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    protected void initListener() {

    }
}
