package com.w.akvalley.module.dynamic;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.CityModel;
import com.w.akvalley.model.DynamicNotifyModel;

import java.util.ArrayList;

/**
 * View callbacks for the dynamic home screen. The presenter calls them only while a view is
 * attached.
 */
public interface DynamicHomeInterface extends BaseViewInterface {

    /**
     * 获取城市列表
     * @param cityModels
     */
    void getCityListSuccess(ArrayList<CityModel> cityModels);

    /**
     * 获取城市列表失败
     * @param errorCode
     * @param msg
     */
    void getCityListFailed(int errorCode, String msg);

    /**
     * 动态提醒
     * @param dynamicNotifyModels
     */
    void dynamicNotifySuccess(ArrayList<DynamicNotifyModel> dynamicNotifyModels);

    /**
     * 动态提醒
     * @param errorCode
     * @param msg
     */
    void dynamicNotifyFailed(int errorCode, String msg);
}
