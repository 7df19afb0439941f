package com.w.akvalley.module.dynamic;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.DynamicNotifyModel;

import java.util.List;

/**
 * 动态消息通知视图回调接口
 */

public interface DynamicNotifyInterface extends BaseViewInterface{

    //成功
    void dynamicNotifySuccess(List<DynamicNotifyModel> models);

    //失败
    void dynamicNotifyFailed(int resultCode ,String msg);
}
