/*
 * View callbacks for the space detail load: success receives the model, failure receives the
 * requested id, error code and message.
 */
package com.w.akvalley.module.space;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.SpaceDetailModel;

/**
 * 空间详情页接口
 **/
public interface SpaceDetailInterface extends BaseViewInterface{
    void getSpaceDetailSuccess(SpaceDetailModel spaceDetailModel);
    void getSpaceDetailFailed(String spaceId,int errorCode,String errorMessage);
}
