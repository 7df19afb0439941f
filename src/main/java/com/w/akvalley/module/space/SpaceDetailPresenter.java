/*
 * Fetches one space's detail through NetWorkManager and hands either the model or the error to the
 * attached view.
 */
package com.w.akvalley.module.space;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.SpaceDetailModel;
import com.w.akvalley.network.NetWorkManager;

/**
 * 空间详情Presenter
 **/
public class SpaceDetailPresenter extends BasePresenter<SpaceDetailInterface> {

    public void getSpaceDetail(final String spaceId){
        // The anonymous TypeToken keeps the full generic type IResponse<SpaceDetailModel>, which
        // erasure would otherwise lose, so the response envelope can be parsed into the model.
        NetWorkManager.getSpaceDetail(spaceId, new RequestHttpCallback<SpaceDetailModel>(
                new TypeToken<IResponse<SpaceDetailModel>>(){}.getType()) {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                SpaceDetailInterface spaceDetailInterface = getViewInterface();
                // When getViewInterface returns null, the failure is dropped; spaceId is echoed
                // back to tell the view which request failed.
                if(spaceDetailInterface!=null){
                    spaceDetailInterface.getSpaceDetailFailed(spaceId,errorCode,errorMessage);
                }
            }

            @Override
            public void responseSuccess(IResponse<SpaceDetailModel> response) {
                // A null response reaches neither view method; a non-null response with null data
                // is passed on as a null model.
                if(response!= null){
                    SpaceDetailInterface spaceDetailInterface = getViewInterface();
                    SpaceDetailModel spaceDetailModel = response.getData();
                    if(spaceDetailInterface!=null){
                        spaceDetailInterface.getSpaceDetailSuccess(spaceDetailModel);
                    }
                }
            }
        });
    }

}
