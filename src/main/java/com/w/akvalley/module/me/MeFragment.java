/*
 * Builds the current user's profile screen: a header with avatar, name, space, team and role, the
 * follows, dynamics and fans counts, and rows that open related screens. UserDetailPresenter
 * fetches the user detail and answers through getUserDetailSuccess or getUserDetailFailed, which
 * fill the views and close the progress dialog. The fetch runs on first load, on resume, when the
 * fragment becomes visible or is unhidden, and when the personal info or member card screen
 * returns RESULT_OK. The loaded model is kept in a field for the screens that take it as an extra,
 * and is also written to Constants.User.
 */
package com.w.akvalley.module.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.base.MVPBaseFragment;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.module.dynamic.UserDynamicActivity;
import com.w.akvalley.module.me.setting.SettingActivity;
import com.w.akvalley.module.space.station.CouponActivity;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.ImageUtils;

public class MeFragment extends MVPBaseFragment<UserDetailInterface, UserDetailPresenter> implements UserDetailInterface{

    private RelativeLayout userRL, myCampaignRL, stateRL,myInterestsRL,myTeamRL,settingRL,dynamicLL,myBillRL;
    private LinearLayout attentionLL,fansLL;
    private ImageView userAvatarIV;
    private TextView userNameTV,userJobTV,userSpaceTV,memberTV,attentionCountTV,dynamicCountTV,fansCountTV,userDespTV;
    private ImageView goIV,userImgIV;
    private View myTeamLineView,userSpaceLineView;

    //跳转返回标识  113 查看个人资料
    private static final int viewPersonalInfo = 113;
    /**
     * Request code for the member card screen; onActivityResult handles it the same way as 113.
     */
    private static final int buyMember = 114;

    /**
     * Last successfully loaded detail, null until the first fetch succeeds; the status row and the
     * personal info screen are given this model.
     */
    private UserDetailModel userDetailModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is checked because this and the visibility hooks below can run before the
        // base class has called createPresenter.
        if (mPresenter != null){
            mPresenter.getUserDetail();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call setUserVisibleHint before the fragment is created, so the presenter
        // check stops a fetch with no presenter.
        if (isVisibleToUser && mPresenter != null) {
            mPresenter.getUserDetail();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches each time a show/hide change reveals the fragment again, so the header
        // reflects changes made while it was hidden.
        if (!hidden && mPresenter != null) {
            mPresenter.getUserDetail();
        }
    }

    @Override
    protected void initSelfView(View view) {
        // Binds every widget once; initListener and getUserDetailSuccess use these fields and
        // depend on this having run first.
        userImgIV = (ImageView)view.findViewById(R.id.userImgIV);
        userAvatarIV = (ImageView) view.findViewById(R.id.userAvatarIV);
        userNameTV = (TextView) view.findViewById(R.id.userNameTV);
        userJobTV = (TextView) view.findViewById(R.id.userJobTV);
        userSpaceTV = (TextView) view.findViewById(R.id.userSpaceTV);
        memberTV = (TextView) view.findViewById(R.id.memberTV);
        attentionCountTV = (TextView) view.findViewById(R.id.attentionCountTV);
        dynamicCountTV = (TextView) view.findViewById(R.id.dynamicCountTV);
        fansCountTV = (TextView) view.findViewById(R.id.fansCountTV);
        userDespTV = (TextView) view.findViewById(R.id.userDespTV);
        userRL = (RelativeLayout) view.findViewById(R.id.userRL);
        userSpaceLineView = view.findViewById(R.id.userSpaceLineView);
        myCampaignRL = (RelativeLayout) view.findViewById(R.id.myCampaignRL);
        stateRL = (RelativeLayout) view.findViewById(R.id.stateRL);
        myInterestsRL = (RelativeLayout) view.findViewById(R.id.myInterestsRL);
        myTeamRL = (RelativeLayout) view.findViewById(R.id.myTeamRL);
        myTeamLineView = view.findViewById(R.id.myTeamLineView);
        settingRL = (RelativeLayout) view.findViewById(R.id.settingRL);
        myBillRL = (RelativeLayout) view.findViewById(R.id.myBillRL);
        dynamicLL = (RelativeLayout) view.findViewById(R.id.dynamicLL);
        attentionLL = (LinearLayout) view.findViewById(R.id.attentionLL);
        fansLL = (LinearLayout) view.findViewById(R.id.fansLL);
        goIV = (ImageView) view.findViewById(R.id.goIV);
    }

    @Override
    protected void initListener() {
        // All clicks are routed to onClickEvent; memberTV is registered here for every role, and
        // again in the visitor branch of getUserDetailSuccess.
        myCampaignRL.setOnClickListener(this);
        stateRL.setOnClickListener(this);
        myInterestsRL.setOnClickListener(this);
        myTeamRL.setOnClickListener(this);
        settingRL.setOnClickListener(this);
        myBillRL.setOnClickListener(this);
        userAvatarIV.setOnClickListener(this);
        dynamicLL.setOnClickListener(this);
        fansLL.setOnClickListener(this);
        attentionLL.setOnClickListener(this);
        memberTV.setOnClickListener(this);
        goIV.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {
        // The dialog is shown only on first load and after a result; the lifecycle refreshes fetch
        // without it, and both result callbacks dismiss it.
        getBaseActivity().showProgressDialog();
        mPresenter.getUserDetail();
    }

    @Override
    public void onClickEvent(View view) {
        // Each branch opens one screen; only the member card and personal info screens are started
        // for a result, so only they can trigger the reload in onActivityResult.
        switch (view.getId()){
            case R.id.myCampaignRL:{
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyCampaignActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.stateRL:{
                // Does nothing until a detail fetch has succeeded, since MyStatusActivity is given
                // the model as an extra.
                if (userDetailModel != null){
                    Intent intent = new Intent();
                    intent.putExtra("userDetail",userDetailModel);
                    intent.setClass(getActivity(), MyStatusActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.myTeamRL:{
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyTeamActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.myInterestsRL:{
                Intent intent = new Intent();
                intent.setClass(getActivity(), CouponActivity.class);
                // The interests row opens the coupon screen in its own-coupons mode, given by
                // CouponActivity.type_my.
                intent.putExtra("coupon_type",CouponActivity.type_my);
                startActivity(intent);
                break;
            }
            case R.id.settingRL:{
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.myBillRL:{
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyBillActivity.class);
                startActivity(intent);
                break;
            }
            // A bought card refreshes this screen through onActivityResult.
            case R.id.memberTV:{
                Intent intent = new Intent();
                intent.setClass(getActivity(), BuyMemberCardActivity.class);
                startActivityForResult(intent, buyMember);
                break;
            }
            // Avatar and arrow share one branch that passes the last loaded model and reloads the
            // header when the screen returns RESULT_OK.
            case R.id.userAvatarIV:
            case R.id.goIV:
                Intent intent = new Intent();
                intent.setClass(getActivity(), PersonalInfoActivity.class);
                intent.putExtra("userDetail",userDetailModel);
                startActivityForResult(intent, viewPersonalInfo);
                break;
            case R.id.dynamicLL:
                Intent userDynamicIntent = new Intent();
                userDynamicIntent.setClass(getActivity(), UserDynamicActivity.class);
                startActivity(userDynamicIntent);
                break;
            case R.id.fansLL:
                Intent fansIntent = new Intent();
                // MyFollowActivity receives the type extra: 1 from the fans block and 0 from the
                // follows block.
                fansIntent.putExtra("type",1);
                fansIntent.setClass(getActivity(), MyFollowActivity.class);
                startActivity(fansIntent);
                break;
            case R.id.attentionLL:
                Intent attentionIntent = new Intent();
                attentionIntent.putExtra("type",0);
                attentionIntent.setClass(getActivity(), MyFollowActivity.class);
                startActivity(attentionIntent);
                break;
        }
    }

    @Override
    protected UserDetailPresenter createPresenter() {
        return new UserDetailPresenter();
    }

    @Override
    public void getUserDetailSuccess(UserDetailModel userDetailModel) {
        // A null model skips every view update but still reaches the dialog dismissal at the end.
        if (userDetailModel != null){
            // Also stored in the static Constants.User, which is shared outside this fragment.
            Constants.User = userDetailModel;
            this.userDetailModel = userDetailModel;
            userNameTV.setText(userDetailModel.nickname);

            // Space label choice: a non-empty space name is shown as is; without one, visitors
            // lose the label and its divider, and every other role sees the generic member text.
            if (null != userDetailModel.space && !TextUtils.isEmpty(userDetailModel.space.name)){
                userSpaceLineView.setVisibility(View.VISIBLE);
                userSpaceTV.setVisibility(View.VISIBLE);
                userSpaceTV.setText(userDetailModel.space.name);
            } else if (userDetailModel.role == Constants.type_role_visitors) {
                userSpaceLineView.setVisibility(View.GONE);
                userSpaceTV.setVisibility(View.GONE);
            } else {
                userSpaceLineView.setVisibility(View.VISIBLE);
                userSpaceTV.setVisibility(View.VISIBLE);
                userSpaceTV.setText(R.string.text_member_akvalley);
            }

            // A refresh clears the underline first, so it stays only while the role is 1.
            memberTV.getPaint().setUnderlineText(false);
            // A role outside the four handled constants leaves memberTV with whatever text it
            // already had.
            switch (userDetailModel.role){
                case Constants.type_role_visitors:
                    memberTV.setText("未入驻  ｜  游客");
                    // setFlags replaces all of the paint's flags with the underline flag alone.
                    memberTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    memberTV.setOnClickListener(this);
                    break;
                case Constants.type_role_member:
                    memberTV.setText(getResources().getString(R.string.text_user_role2));
                    break;
                case Constants.type_role_team:
                    memberTV.setText(getResources().getString(R.string.text_user_role3));
                    break;
                case Constants.type_role_ak_staff:
                    memberTV.setText(getResources().getString(R.string.text_user_role4));
                    break;
            }
            // Concatenating with an empty string turns each int count into text; an int passed
            // straight to setText would be read as a resource id.
            attentionCountTV.setText(""+userDetailModel.followsCnt);
            dynamicCountTV.setText(""+userDetailModel.dynamicsCnt);
            fansCountTV.setText(""+userDetailModel.fansCnt);
            userDespTV.setText(userDetailModel.intro);
            ImageUtils.loadCropCircleImage(getActivity(), userDetailModel.avatar, R.drawable.icon_avatar, userAvatarIV);
            // Header and background image keep a 380:750 ratio to widthPixels from
            // BaseActivity.dm, using integer division: a width of 1080 gives 1080 * 380 / 750 =
            // 547.
            userRL.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
            userImgIV.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;

            // A team with a non-empty id shows the team row, its divider and the team name;
            // otherwise row and divider are removed and the job text goes INVISIBLE, which keeps
            // its space in the layout.
            if (null != userDetailModel.team && !TextUtils.isEmpty(userDetailModel.team.id)){
                myTeamRL.setVisibility(View.VISIBLE);
                myTeamLineView.setVisibility(View.VISIBLE);
                userJobTV.setVisibility(View.VISIBLE);
                userJobTV.setText(userDetailModel.team.name);
            } else {
                myTeamRL.setVisibility(View.GONE);
                myTeamLineView.setVisibility(View.GONE);
                userJobTV.setVisibility(View.INVISIBLE);
            }
        }
        // Reached on both the null and non-null paths, so a successful callback always closes the
        // dialog.
        getBaseActivity().dismissProgressDialog();
    }

    @Override
    public void getUserDetailFailed(int errCode, String errMsg) {
        getBaseActivity().dismissProgressDialog();
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes reload the detail with a progress dialog, and only on RESULT_OK; a
        // cancelled screen or any other request code changes nothing.
        switch (requestCode){
            case viewPersonalInfo:
            case buyMember:
                if (resultCode == Activity.RESULT_OK){
                    getBaseActivity().showProgressDialog();
                    mPresenter.getUserDetail();
                }
                break;
        }
    }

}
