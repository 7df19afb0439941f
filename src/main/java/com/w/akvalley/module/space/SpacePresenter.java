/*
 * Fetches the space list through NetWorkManager and hands the outcome to the attached
 * SpaceInterface view. The TypeToken lets the callback parse an IResponse wrapping a list of
 * SpaceModel. Success forwards response.getData() and failure forwards the status code and
 * message; either is dropped when getViewInterface returns null.
 */
package com.w.akvalley.module.space;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.SpaceModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class SpacePresenter extends BasePresenter<SpaceInterface> {

    public void getSpaceList() {
        NetWorkManager.getSpaceList(new RequestHttpCallback<List<SpaceModel>>(
                new TypeToken<IResponse<List<SpaceModel>>>(){}.getType()) {
            @Override
            public void responseSuccess(IResponse<List<SpaceModel>> response) {
                // A null response reaches neither view method.
                if (response != null) {
                    SpaceInterface ci = getViewInterface();
                    List<SpaceModel> spaceModels = response.getData();
                    if(ci != null){
                        ci.getSpaceListSuccess(spaceModels);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                SpaceInterface ci = getViewInterface();
                if(ci != null){
                    ci.getSpaceListFailed(statusCode, errorMsg);
                }
            }
        });
    }
}
