/*
 * Callbacks through which TeamPresenter hands the team list, or a failure state and message, to
 * the screen.
 */
package com.w.akvalley.module.space.team;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.TeamModel;

import java.util.List;

public interface TeamInterface extends BaseViewInterface {
    void getTeamsSuccess(List<TeamModel> teamModels);

    void getTeamsFailed(int state, String msg);
}
