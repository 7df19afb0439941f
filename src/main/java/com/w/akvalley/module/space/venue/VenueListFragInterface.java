package com.w.akvalley.module.space.venue;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.PlaceModel;

import java.util.List;

/**
 * View callbacks for one venue list page, fed by VenueListFragPresenter.getPlaces.
 */
public interface VenueListFragInterface extends BaseViewInterface {
    void getSpacesSuccess(List<PlaceModel> placeModelList);

    void getSpacesFailed(int code, String message);
}
