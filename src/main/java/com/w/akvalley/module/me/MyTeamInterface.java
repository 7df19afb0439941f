package com.w.akvalley.module.me;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.MyTeamModel;

public interface MyTeamInterface extends BaseViewInterface {
    void getMyTeamSuccess(MyTeamModel model);
    void getMyTeamFailed(int status, String errMessage);
    /**
     * Reports a single member's deletion, and position is the row to remove.
     */
    void delTeamMemberSuccess(int position); //删除
    /**
     * Reports failures of both member deletion and leaving the team. A successful leave is
     * reported through exitTeamSuccess below.
     */
    void delTeamMemberFailed(int status, String errMessage);
    // 退出
    void exitTeamSuccess();
}
