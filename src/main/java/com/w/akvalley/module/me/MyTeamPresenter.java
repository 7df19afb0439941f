/*
 * Runs the team requests for MyTeamActivity: loading the team, leaving it, and removing a member.
 * Each goes through NetWorkManager with an anonymous RequestHttpCallback that forwards to the
 * attached MyTeamInterface view. Each success is dropped when the response object is null, and
 * every view call is skipped if no view is attached when the callback runs.
 */
package com.w.akvalley.module.me;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.MyTeamModel;
import com.w.akvalley.network.NetWorkManager;

public class MyTeamPresenter extends BasePresenter<MyTeamInterface> {
    public void getMyTeam(){
        // Parses the body as IResponse<MyTeamModel>. A null data field is forwarded as is, and
        // getMyTeamSuccess checks for it.
        NetWorkManager.getMyTeam(new RequestHttpCallback<MyTeamModel>(
                new TypeToken<IResponse<MyTeamModel>>() {
                }.getType()) {
            @Override
            public void onFailure(int status, String errMessage) {
                MyTeamInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.getMyTeamFailed(status, errMessage);
                }
            }

            @Override
            public void responseSuccess(IResponse<MyTeamModel> response) {
                if (response != null) {
                    MyTeamInterface viewInterface = getViewInterface();
                    MyTeamModel model = response.getData();
                    if (viewInterface != null) {
                        viewInterface.getMyTeamSuccess(model);
                    }
                }
            }
        });
    }

    /**
     * NetWorkManager.exitTeam takes userId before teamId, the same order as this method's
     * parameters. Failures are reported through delTeamMemberFailed, the same as member deletion.
     */
    public void exitTeam(String userId, String teamId) {
        // The body is typed Object because only success or failure matters here, and its content
        // is never read.
        NetWorkManager.exitTeam(userId, teamId, new RequestHttpCallback<Object>(
                new TypeToken<IResponse<Object>>() {
                }.getType()) {
            @Override
            public void onFailure(int status, String errMessage) {

                MyTeamInterface viewInterface = getViewInterface();

                if (viewInterface != null) {
                    viewInterface.delTeamMemberFailed(status, errMessage);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> response) {
                // A null response produces no view callback at all, neither success nor failure.
                if (response != null) {

                    MyTeamInterface viewInterface = getViewInterface();
                    if (viewInterface != null) {
                        viewInterface.exitTeamSuccess();
                    }

                }
            }
        });


    }

    /**
     * Only userId reaches the server. pos is final so the callback can hand it back unchanged to
     * delTeamMemberSuccess, which lets the view remove the matching row.
     */
    public void delTeamMember(String userId, final int pos){
        NetWorkManager.delTeamMember(userId, new RequestHttpCallback<Object>(
                new TypeToken<IResponse<Object>>() {
                }.getType()) {
            @Override
            public void onFailure(int status, String errMessage) {

                MyTeamInterface viewInterface = getViewInterface();

                if (viewInterface != null) {
                    viewInterface.delTeamMemberFailed(status, errMessage);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> response) {
                // As in exitTeam, a missing response object leaves the view without any call.
                if (response != null) {

                    MyTeamInterface viewInterface = getViewInterface();
                    if (viewInterface != null) {
                        viewInterface.delTeamMemberSuccess(pos);
                    }

                }
            }
        });
    }
}
