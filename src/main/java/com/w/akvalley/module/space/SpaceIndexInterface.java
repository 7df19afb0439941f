/*
 * Callbacks SpaceIndexPresenter invokes on the view: one success and one failure method each for
 * the banner request and the recommended-team request.
 */
package com.w.akvalley.module.space;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.BrannerInfoModel;
import com.w.akvalley.model.TeamModel;

import java.util.List;

public interface SpaceIndexInterface extends BaseViewInterface{

    void getBrannerInfoSuccess(List<BrannerInfoModel> brannerInfoModels);
    void getBrannerInfoFailed(int code, String msg);
    void getIndexTeamInfoSuccess(List<TeamModel> lists);
    void getIndexTeamInfoFailed(int code, String msg);
}
