/*
 * Shows another user's profile page. doSelf reads the target user id from the intent and asks the
 * presenter to load that user's details. getUserDetailSuccess then fills the header, counters,
 * chat button and follow button from the returned model. Taps go through onClickEvent, which opens
 * other screens with the user's id or sends follow and unfollow requests. The loaded model is kept
 * in userDetailModel, and the status and chat actions do nothing until a load has succeeded. Each
 * request first shows a progress dialog, and the matching success or failure callback dismisses
 * it.
 */
package com.w.akvalley.module.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.chatv2.ChatActivityV2;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.module.dynamic.UserDynamicActivity;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.utils.ImageUtils;

public class OtherUserHomePageActivity extends MVPBaseActivity<OtherUserHomePageInterface, OtherUserHomePagePresenter> implements OtherUserHomePageInterface {

    private ImageView userImgIV;
    private ImageView userAvatarIV;
    private TextView userNameTV;
    private TextView userSpaceTV;
    private TextView memberTV;
    private TextView attentionCountTV;
    private TextView dynamicCountTV;
    private TextView fansCountTV;
    private TextView userDespTV;
    private RelativeLayout userRL;
    private View userSpaceLineView;
    /**
     * Id of the profiled user, taken from the "userId" intent extra. If it is empty or missing,
     * nothing is loaded and follow taps are ignored.
     */
    private String userId;
    /**
     * Holds the last model from a successful load. It stays null until then, which makes the
     * status and chat taps do nothing.
     */
    private UserDetailModel userDetailModel;
    private TextView userJobTV;

    private LinearLayout chatLL;
    private ImageView chatIV;
    private TextView chatTV;
    private LinearLayout followLL;
    private ImageView followIV;
    private TextView followTV;
    private LinearLayout bottomRL;

    @Override
    protected OtherUserHomePagePresenter createPresenter() {
        return new OtherUserHomePagePresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_other_user_home_page);
    }

    @Override
    protected void initSelfView() {
        userImgIV = (ImageView) findViewById(R.id.userImgIV);
        userAvatarIV = (ImageView) findViewById(R.id.userAvatarIV);
        userNameTV = (TextView) findViewById(R.id.userNameTV);
        userJobTV = (TextView) findViewById(R.id.userJobTV);
        userSpaceTV = (TextView) findViewById(R.id.userSpaceTV);
        memberTV = (TextView) findViewById(R.id.memberTV);
        attentionCountTV = (TextView) findViewById(R.id.attentionCountTV);
        dynamicCountTV = (TextView) findViewById(R.id.dynamicCountTV);
        fansCountTV = (TextView) findViewById(R.id.fansCountTV);
        userDespTV = (TextView) findViewById(R.id.userDespTV);
        userRL = (RelativeLayout) findViewById(R.id.userRL);
        userSpaceLineView = findViewById(R.id.userSpaceLineView);

        chatIV = (ImageView) findViewById(R.id.chatIV);
        followIV = (ImageView) findViewById(R.id.followIV);
        followTV = (TextView) findViewById(R.id.followTV);
        chatTV = (TextView) findViewById(R.id.chatTV);
        followLL = (LinearLayout) findViewById(R.id.followLL);
        bottomRL = (LinearLayout) findViewById(R.id.bottomRL);
        // The follow button is blocked until details arrive, because onClickEvent decides follow
        // or unfollow from followTV's label, which getUserDetailSuccess sets.
        followLL.setClickable(false);
        chatLL = (LinearLayout) findViewById(R.id.chatLL);

    }

    /**
     * Read from the optional "isHideSendMsg" extra, defaulting to false. When true, the chat
     * button is drawn grey and disabled once details load.
     */
    private boolean isHideSendMsg;
    @Override
    protected void doSelf() {
        userId = getIntent().getStringExtra("userId");
        isHideSendMsg = getIntent().getBooleanExtra("isHideSendMsg",false);
        // When the id is missing, no request is sent and no progress dialog is shown, so the page
        // keeps its layout defaults.
        if (!TextUtils.isEmpty(userId)) {
            showProgressDialog();
            mPresenter.getOtherUserDetail(userId);
        }
        // The bottom chat and follow bar is hidden when the profiled id equals the signed-in
        // user's stored id, which removes chat and follow from one's own page.
        if (SharedPrefHelper.getInstance().getUserId().equals(userId)){
            bottomRL.setVisibility(View.GONE);
        }else{
            bottomRL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.stateRL:
                if (null != userDetailModel) {
                    Intent intent = new Intent();
                    intent.putExtra("userDetail", userDetailModel);
                    intent.setClass(this, MyStatusActivity.class);
                    startActivity(intent);
                }
                break;
            // Passes only the id, so unlike the status row this works before details have loaded.
            case R.id.campaignRL:
                Intent intent = new Intent();
                intent.putExtra("userId", userId);
                intent.setClass(this, MyCampaignActivity.class);
                startActivity(intent);
                break;
            case R.id.dynamicLL:
                intent = new Intent();
                intent.putExtra("userId", userId);
                // The nickname is added only once details are loaded; before that the dynamic list
                // gets just the id.
                if (null != userDetailModel) {
                    intent.putExtra("userName", userDetailModel.nickname);
                }
                intent.setClass(this, UserDynamicActivity.class);
                startActivity(intent);
                break;
            case R.id.chatLL:
                if (null != userDetailModel) {
                    intent = new Intent(this, ChatActivityV2.class);
                    // The chat screen receives the user's phone number under the "username" key,
                    // plus the nickname.
                    intent.putExtra("username", userDetailModel.tel);
                    intent.putExtra("nickname",userDetailModel.nickname);
                    startActivity(intent);
                }
                break;
            case R.id.followLL:
                if (!TextUtils.isEmpty(userId)) {
                    // The follow state is read back from the button label. If it shows
                    // text_followed, the tap unfollows; otherwise it follows. The label is set by
                    // getUserDetailSuccess, followSuccess and cancelFollowSuccess, so a failed
                    // request leaves it at the last confirmed state.
                    if (followTV.getText().toString().equals(getResources().getString(R.string.text_followed))) {
                        showProgressDialog();
                        mPresenter.cancelFollow(userId);
                    } else {
                        showProgressDialog();
                        mPresenter.follow(userId);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void getUserDetailSuccess(UserDetailModel userDetailModel) {
        // A null model only closes the progress dialog: the page keeps its previous content and
        // followLL stays unclickable.
        if (null != userDetailModel) {
            this.userDetailModel = userDetailModel;
            userNameTV.setText(userDetailModel.nickname);
            // The space line shows the space name if one is set. It is hidden for a visitor with
            // no space, and everyone else gets the generic member text.
            if (null != userDetailModel.space && !TextUtils.isEmpty(userDetailModel.space.name)) {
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
            // There is no default branch, so for a role outside these four constants memberTV
            // keeps whatever text it already had.
            switch (userDetailModel.role) {
                case Constants.type_role_visitors:
                    memberTV.setText(getResources().getString(R.string.text_user_role1));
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

            // Counts are turned into text with + "", which for an int avoids the setText(int)
            // overload that treats the number as a resource id.
            attentionCountTV.setText(userDetailModel.followsCnt + "");
            dynamicCountTV.setText(userDetailModel.dynamicsCnt + "");
            fansCountTV.setText(userDetailModel.fansCnt + "");
            userDespTV.setText(userDetailModel.intro);

            // The team name is shown only when the team has a non-empty id. INVISIBLE rather than
            // GONE keeps the row's space in the layout.
            if (this.userDetailModel.team != null &&
                    !TextUtils.isEmpty(this.userDetailModel.team.id)) {
                userJobTV.setVisibility(View.VISIBLE);
                userJobTV.setText(this.userDetailModel.team.name);
            } else {
                userJobTV.setVisibility(View.INVISIBLE);
            }

            ImageUtils.loadCropCircleImage(this, userDetailModel.avatar, R.drawable.icon_avatar, userAvatarIV);

            // The header keeps a height of 380/750 of the screen width. With integer math, a 1080
            // px wide screen gives 1080 * 380 / 750 = 547 px.
            userRL.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
            userImgIV.getLayoutParams().height = BaseActivity.dm.widthPixels * 380 / 750;
            // The intent flag decides whether chat is enabled; the disabled look reuses the grey
            // color of the followed state.
            if (isHideSendMsg){
                chatLL.setEnabled(false);
                chatIV.setImageResource(R.drawable.send_message_normal);
                chatTV.setTextColor(getResources().getColor(R.color.color_999999));
            }else{
                chatLL.setEnabled(true);
                chatIV.setImageResource(R.drawable.send_message_select);
                chatTV.setTextColor(getResources().getColor(R.color.color_014099));
            }
            // The initial follow state comes from the server's isFollowed flag. The label text set
            // here is what onClickEvent later compares against.
            if (userDetailModel.isFollowed) {
                followIV.setImageResource(R.drawable.followed);
                followTV.setTextColor(getResources().getColor(R.color.color_999999));
                followTV.setText(getResources().getString(R.string.text_followed));
            } else {
                followIV.setImageResource(R.drawable.follow);
                followTV.setTextColor(getResources().getColor(R.color.color_014099));
                followTV.setText(getResources().getString(R.string.text_follow));
            }
            // The follow button becomes tappable only now, once its label reflects the loaded
            // state.
            followLL.setClickable(true);
        }
        dismissProgressDialog();
    }

    @Override
    public void getUserDetailFailed(int code, String msg) {
        // A failed load leaves userDetailModel and followLL as they were and shows the server
        // message as a toast.
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void followSuccess() {
        dismissProgressDialog();
        ToastUtil.showToast(R.string.text_follow_success);
        // The button switches to the followed look locally, without reloading, so fansCountTV is
        // not changed.
        followIV.setImageResource(R.drawable.followed);
        followTV.setTextColor(getResources().getColor(R.color.color_999999));
        followTV.setText(getResources().getString(R.string.text_followed));
    }

    @Override
    public void followFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void cancelFollowSuccess() {
        dismissProgressDialog();
        ToastUtil.showToast(R.string.text_cancle_follow_success);
        // The button reverts to the follow look locally; the fan count shown is left as it was.
        followIV.setImageResource(R.drawable.follow);
        followTV.setTextColor(getResources().getColor(R.color.color_014099));
        followTV.setText(getResources().getString(R.string.text_follow));
    }

    @Override
    public void cancelFollowFailed(int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    protected String getEventName() {
        return null;
    }
}
