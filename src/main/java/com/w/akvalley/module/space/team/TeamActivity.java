/*
 * Shows a grid of teams. doSelf opens a progress dialog and asks TeamPresenter for the list, and
 * the presenter answers through getTeamsSuccess or getTeamsFailed, each of which closes the
 * dialog.
 */
package com.w.akvalley.module.space.team;

import android.view.View;
import android.widget.GridView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.TeamModel;
import com.w.akvalley.module.space.adapter.TeamGVAdapter;
import com.w.akvalley.util.ToastUtil;

import java.util.List;

public class TeamActivity extends MVPBaseActivity<TeamInterface, TeamPresenter> implements TeamInterface {

    private GridView gridView;

    @Override
    protected TeamPresenter createPresenter() {
        return new TeamPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_team);
    }

    @Override
    protected void initSelfView() {
        gridView = (GridView) findViewById(R.id.gv_team);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {
        showProgressDialog();
        // The argument "1" is passed to the presenter as its all parameter.
        mPresenter.getTeams("1");

    }

    @Override
    public void getTeamsSuccess(List<TeamModel> teamModels) {
        // A null or empty list leaves the grid without a new adapter, but the dialog is still
        // closed below.
        if (teamModels != null && teamModels.size() > 0) {
            TeamGVAdapter adapter = new TeamGVAdapter(this, teamModels);
            gridView.setAdapter(adapter);
        }
        dismissProgressDialog();
    }

    @Override
    public void getTeamsFailed(int state, String msg) {
        // On failure the dialog closes and the presenter's message is shown as a toast.
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    protected String getEventName() {
        return null;
    }
}
