/*
 * Callbacks through which a venue list page receives the places for its date, or a failure code
 * and message.
 */
package com.w.akvalley.module.space.venue;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.PlaceModel;

import java.util.List;

public interface VenueListFragInterface extends BaseViewInterface {
    void getPlacesSuccess(List<PlaceModel> placeModelList);

    void getPlacesFailed(int code, String message);
}
