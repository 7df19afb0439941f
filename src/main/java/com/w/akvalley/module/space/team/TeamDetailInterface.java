/*
 * Callbacks through which TeamDetailPresenter hands a team's detail, or a failure state and
 * message, to the screen.
 */
package com.w.akvalley.module.space.team;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.AssignedTeamDetail;

/**
 * 社团界面
 */
public interface TeamDetailInterface extends BaseViewInterface {
    void getAssignedTeamDetailSuccess(AssignedTeamDetail data);
    void getAssignedTeamDetailFailed(int state, String msg);
}
