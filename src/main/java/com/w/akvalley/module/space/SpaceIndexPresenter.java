/*
 * Issues the two network requests behind the space home screen and forwards each outcome to the
 * attached view. Each call gives NetWorkManager a callback built with a Gson TypeToken describing
 * the response shape. On success the response's data list goes to the matching success method; on
 * failure the status code and message go to the failed method. When getViewInterface returns null,
 * the result is dropped.
 */
package com.w.akvalley.module.space;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.BrannerInfoModel;
import com.w.akvalley.model.TeamModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class SpaceIndexPresenter extends BasePresenter<SpaceIndexInterface> {

    public void getBrannerInfo() {
        // The anonymous TypeToken subclass keeps the full generic type
        // IResponse<List<BrannerInfoModel>>, which the callback needs to parse the response.
        NetWorkManager.getBrannerInfo(new RequestHttpCallback<List<BrannerInfoModel>>(
                new TypeToken<IResponse<List<BrannerInfoModel>>>(){}.getType()) {
            @Override
            public void responseSuccess(IResponse<List<BrannerInfoModel>> response) {
                // A null response reaches neither view method, so the view's completion flag for
                // this request stays unset.
                if (response != null) {
                    SpaceIndexInterface ci = getViewInterface();
                    List<BrannerInfoModel> brannerInfoModels = response.getData();
                    if(ci != null){
                        ci.getBrannerInfoSuccess(brannerInfoModels);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                SpaceIndexInterface ci = getViewInterface();
                if(ci != null){
                    ci.getBrannerInfoFailed(statusCode, errorMsg);
                }
            }
        });
    }

    /**
     * The token is passed straight to NetWorkManager; SpaceFragment passes null.
     */
    public void getIndexTeamInfo(String token) {
        NetWorkManager.getIndexTeamInfo(token,new RequestHttpCallback<List<TeamModel>>(
                new TypeToken<IResponse<List<TeamModel>>>(){}.getType()) {
            @Override
            public void responseSuccess(IResponse<List<TeamModel>> response) {
                if (response != null) {
                    SpaceIndexInterface ci = getViewInterface();
                    List<TeamModel> lists = response.getData();
                    if(ci != null){
                        ci.getIndexTeamInfoSuccess(lists);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                SpaceIndexInterface ci = getViewInterface();
                if(ci != null){
                    ci.getIndexTeamInfoFailed(statusCode, errorMsg);
                }
            }
        });
    }
}
