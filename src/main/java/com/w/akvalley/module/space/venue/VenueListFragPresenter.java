/*
 * Loads the places of one space for a date and venue type through NetWorkManager. It hands the
 * list, or the failure code and message, to the attached VenueListFragInterface page. The view is
 * fetched when the reply arrives and skipped if it is null, and a null response reaches neither
 * callback.
 */
package com.w.akvalley.module.space.venue;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.PlaceModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class VenueListFragPresenter extends BasePresenter<VenueListFragInterface> {

    /**
     * All three values go into the request unchanged; VenueListFragment passes its own spaceId,
     * dateStr and type on every load and refresh.
     */
    public void getPlaces(String spaceId, String date, int type){

        NetWorkManager.getPlaces(spaceId,
                date, type, new RequestHttpCallback<List<PlaceModel>>(new TypeToken<IResponse<List<PlaceModel>>>(){}.getType()) {
                    @Override
                    public void onFailure(int code, String message) {
                        VenueListFragInterface vlInterface = getViewInterface();
                        if (vlInterface != null){
                            vlInterface.getPlacesFailed(code, message);
                        }
                    }

                    @Override
                    public void responseSuccess(IResponse<List<PlaceModel>> response) {
                        if (response != null){
                            VenueListFragInterface vlInterface = getViewInterface();
                            // The list may be null or empty; getPlacesSuccess handles both.
                            List<PlaceModel> placeModelList = response.getData();
                            if (vlInterface != null){
                                vlInterface.getPlacesSuccess(placeModelList);
                            }
                        }
                    }
                });
    }

}
