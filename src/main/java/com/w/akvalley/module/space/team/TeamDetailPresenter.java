/*
 * Fetches one team's detail through NetWorkManager. It forwards the parsed result, or the failure
 * state and message, to whichever view is attached when the response arrives.
 */
package com.w.akvalley.module.space.team;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.AssignedTeamDetail;
import com.w.akvalley.network.NetWorkManager;

/**
 * 社团界面
 */
public class TeamDetailPresenter extends BasePresenter<TeamDetailInterface> {
    public void getAssignedTeamDetail(String teamid) {
        // The anonymous TypeToken carries the full generic type IResponse<AssignedTeamDetail> for
        // parsing, which a plain class literal cannot express.
        NetWorkManager.getAssignedTeamDetail(teamid, new RequestHttpCallback<AssignedTeamDetail>(new TypeToken<IResponse<AssignedTeamDetail>>() {
        }.getType()) {
            @Override
            public void onFailure(int httpStateTag, String httpFailureMsg) {
                // The view is looked up at callback time and may be gone by then, in which case
                // the result is dropped.
                TeamDetailInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.getAssignedTeamDetailFailed(httpStateTag, httpFailureMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<AssignedTeamDetail> response) {
                // A null response calls neither view callback; null data inside a response is
                // passed on for the view to check.
                if(response!=null){

                    TeamDetailInterface viewInterface = getViewInterface();
                    AssignedTeamDetail teamDetail = response.getData();
                    if (viewInterface != null) {
                        viewInterface.getAssignedTeamDetailSuccess(teamDetail);
                    }

                }


            }
        });
    }
}
