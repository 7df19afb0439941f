package com.w.akvalley.module.me;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.MyTeamModel;

public interface MyTeamInterface extends BaseViewInterface {
    void getMyTeamSuccess(MyTeamModel model);
    void getMyTeamFailed(int status, String errMessage);
    /**
     * The int overload reports a single member's deletion, and position is the row to remove.
     */
    void delTeamMemberSuccess(int position); //删除
    /**
     * Reports failures of both member deletion and leaving the team. The success overload with no
     * arguments below means the user left the team.
     */
    void delTeamMemberFailed(int status, String errMessage);
    // 退出
    void delTeamMemberSuccess();
}
