/*
 * View callbacks for the space-list request: the list on success, status code and message on
 * failure.
 */
package com.w.akvalley.module.space;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.SpaceModel;

import java.util.List;

public interface SpaceInterface extends BaseViewInterface{

    void getSpaceListSuccess(List<SpaceModel> spaceModels);
    void getSpaceListFailed(int code, String msg);
}
