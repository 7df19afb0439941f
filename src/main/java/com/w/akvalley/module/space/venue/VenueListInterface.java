/*
 * Callbacks through which the venue list screen receives the user's details, used for the space
 * name, or a failure.
 */
package com.w.akvalley.module.space.venue;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.UserDetailModel;

public interface VenueListInterface extends BaseViewInterface {
    void getUserDetailSuccess(UserDetailModel userDetailModel);
    void getUserDetailFailed(int code, String message);
}
