/*
 * Fetches the team list through NetWorkManager and forwards the parsed list, or the failure state
 * and message, to the view that is attached when the response arrives.
 */
package com.w.akvalley.module.space.team;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.TeamModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class TeamPresenter extends BasePresenter<TeamInterface> {

    /**
     * all is passed to the request as a string.
     */
    public void getTeams(String all) {
        // The TypeToken keeps the generic type IResponse<List<TeamModel>>, so the list elements
        // can be parsed as TeamModel.
        NetWorkManager.getIndexTeamInfo(all,new RequestHttpCallback<List<TeamModel>>(new TypeToken<IResponse<List<TeamModel>>>() {
        }.getType()) {
            @Override
            public void onFailure(int stateCode, String errorMsg) {
                // A view that is no longer attached gets no callback.
                TeamInterface teamInterface = getViewInterface();
                if (teamInterface != null) {
                    teamInterface.getTeamsFailed(stateCode, errorMsg);
                }

            }

            @Override
            public void responseSuccess(IResponse<List<TeamModel>> response) {
                // A null response reaches neither callback; a null data list is passed on, and the
                // view checks it.
                if (response != null) {
                    TeamInterface teamInterface = getViewInterface();
                    List<TeamModel> teamInfos = response.getData();
                    if (teamInterface != null) {
                        teamInterface.getTeamsSuccess(teamInfos);
                    }
                }
            }
        });
    }
}
