/*
 * Shows the current user's team: its join code, how many seats are left, and a swipeable member
 * list. doSelf shows a progress dialog and asks MyTeamPresenter for the team. getMyTeamSuccess
 * stores the model and fills in the code and seat text, and when there are members it builds the
 * adapter, the delete handler and the exit button listener. Deleting a member goes from a swipe,
 * through a confirmation dialog, to the presenter, which returns the row position to
 * delTeamMemberSuccess. myTeamModel, teamMembers and mDataAdapter are assigned only in
 * getMyTeamSuccess, and the delete and exit handlers are attached only there.
 */
package com.w.akvalley.module.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.model.MyTeamModel;
import com.w.akvalley.module.me.adapter.SwipeMenuAdapter;
import com.w.akvalley.util.ToastUtil;

import java.util.List;

public class MyTeamActivity extends MVPBaseActivity<MyTeamInterface, MyTeamPresenter> implements MyTeamInterface {

    private LRecyclerView copyLRecyclerView = null;//定义RecyclerView对象
    private SwipeMenuAdapter mDataAdapter = null;//适配器
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;//RecyclerView的适配器

    private TextView teamCodeTV;
    private TextView teamCodeTipTV;


    private MyTeamModel myTeamModel;
    /**
     * This is the same list object as myTeamModel.members, so removing from it also changes the
     * count used for the seats text.
     */
    private List<FollowerUserModel> teamMembers;
    TextView tvExit;

    @Override
    protected MyTeamPresenter createPresenter() {
        return new MyTeamPresenter();
    }


    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_my_team);
    }

    @Override
    protected void initSelfView() {
        copyLRecyclerView = (LRecyclerView) findViewById(R.id.copyLRecyclerView);

        teamCodeTV = findViewById(R.id.teamCodeTV);
        teamCodeTipTV = findViewById(R.id.teamCodeTipTV);
        tvExit = findViewById(R.id.tv_exit);

    }

    @Override
    protected void doSelf() {
        showProgressDialog();
        mPresenter.getMyTeam();
    }

    @Override
    public void onClickEvent(View view) {

        if(view.getId() == R.id.copyTV){


            // Before the team has loaded there is no code to copy, so the click does nothing.
            if(myTeamModel != null){
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(myTeamModel.code);
                ToastUtil.showToast(R.string.text_copy_success);
            }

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
    public void getMyTeamSuccess(MyTeamModel model) {

        if(model != null){

            this.myTeamModel = model;

            teamCodeTV.setText(String.format(getString(R.string.text_team_code), model.code));

            // Seats left are hc minus the member count, clamped at zero. For example, hc 5 with 3
            // members gives 2, and hc 5 with 7 members gives 0. When members is null, hc is shown
            // without clamping.
            int canAddMemberCount = -1;

            if(model.members != null){
                canAddMemberCount = model.hc - model.members.size();
                if (canAddMemberCount < 0) {
                    canAddMemberCount = 0;
                }
            }else{
                canAddMemberCount = model.hc;
            }

            teamCodeTipTV.setText(String.format(getString(R.string.text_input_team_code), canAddMemberCount+"", model.hc + ""));

            // With no members, no adapter or exit listener is set up, so the list stays empty and
            // the exit view has no click handler.
            if (model.members != null && model.members.size() > 0) {
                teamMembers = model.members;

                String leaderId = model.leaderId;

                mDataAdapter = new SwipeMenuAdapter(this, leaderId);
                mDataAdapter.setDataList(teamMembers);

                mDataAdapter.setOnDelListener(new SwipeMenuAdapter.onSwipeListener() {
                    @Override
                    public void onDel(final int pos) {

                        // pos is the adapter position at swipe time. A member without a userId
                        // gets no dialog.
                        if (teamMembers.get(pos) != null && !TextUtils.isEmpty(teamMembers.get(pos).userId)) {

                            DelMemberDialogView delMemberDialogView = new DelMemberDialogView(MyTeamActivity.this, new DelMemberDialogView.OnClickInterface() {
                                @Override
                                public void onRightClickListenEvent() {
                                    showProgressDialog();

                                    // The position travels through the presenter and comes back in
                                    // delTeamMemberSuccess to pick the row to remove.
                                    mPresenter.delTeamMember(teamMembers.get(pos).userId, pos);
                                }

                                @Override
                                public void onLeftClickListenEvent() {

                                }
                            });


                            delMemberDialogView.show();
                        }


                    }
                });

                tvExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitTeam();
                    }
                });

                mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
                copyLRecyclerView.setAdapter(mLRecyclerViewAdapter);
                copyLRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                copyLRecyclerView.setPullRefreshEnabled(false);
            }
        }

        // The dialog is dismissed even when the model is null, so a successful empty response does
        // not leave it showing.
        dismissProgressDialog();
    }

    /**
     * Only reached through tvExit, which gets its listener after myTeamModel is set.
     */
    private void exitTeam() {
        mPresenter.exitTeam(SharedPrefHelper.getInstance().getUserId(), myTeamModel.id);
    }


    @Override
    public void getMyTeamFailed(int status, String errMessage) {
        dismissProgressDialog();
        ToastUtil.showToast(errMessage);
    }

    @Override
    public void delTeamMemberSuccess(int position) {

        mDataAdapter.getDataList().remove(position);
        teamMembers.remove(position);
        mDataAdapter.notifyItemRemoved(position);

        // If the removed row was not the last one, the later rows shifted up one index and are
        // rebound. For example, with 4 rows and position 1 removed, the size becomes 3 and rows 1
        // to 2 are refreshed.
        if(position != (mDataAdapter.getDataList().size())){
            mDataAdapter.notifyItemRangeChanged(position,mDataAdapter.getDataList().size()-position);
        }

        // The count is recomputed from myTeamModel.members, which shrank when teamMembers did
        // above, so a deletion raises the number of seats shown.
        int canAddMemberCount = -1;

        if(myTeamModel.members != null){
            canAddMemberCount = myTeamModel.hc - myTeamModel.members.size();
            if (canAddMemberCount < 0) {
                canAddMemberCount = 0;
            }
        }else{
            canAddMemberCount = myTeamModel.hc;
        }

        teamCodeTipTV.setText(String.format(getString(R.string.text_input_team_code), canAddMemberCount+"", myTeamModel.hc + ""));

        dismissProgressDialog();
    }

    @Override
    public void delTeamMemberFailed(int status, String errMessage) {
        dismissProgressDialog();
        // This handles failures of both member deletion and leaving, so both paths end with the
        // dialog closed and the server message shown.
        ToastUtil.showToast(errMessage);
    }

    /**
     * The user left the team, so the screen closes.
     */
    @Override
    public void exitTeamSuccess() {
        ToastUtil.showToast("退出成功");
        finish();
    }

}
