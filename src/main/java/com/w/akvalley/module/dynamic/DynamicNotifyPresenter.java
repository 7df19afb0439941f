/*
 * Fetches one page of dynamic-post notifications and hands the list to whichever
 * DynamicNotifyInterface view is attached. The network layer parses the reply into IResponse of a
 * list, and each outcome is forwarded to the matching view callback.
 */
package com.w.akvalley.module.dynamic;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.DynamicNotifyModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态消息通知P层
 */

public class DynamicNotifyPresenter extends BasePresenter<DynamicNotifyInterface>{
    /**
     * 获取动态消息通知
     * @param page 页码
     */
    public void dynamicNotify(int page) {
        // The Gson type token tells the callback to parse the body as IResponse holding an
        // ArrayList of models, and the second argument is passed as null.
        NetWorkManager.dynamicNotify(page, null, new RequestHttpCallback<ArrayList<DynamicNotifyModel>>(new TypeToken<IResponse<ArrayList<DynamicNotifyModel>>>() {}
                .getType()) {

            @Override
            public void onFailure(int resultCode, String msg) {
                // A null view means none is attached, and the failure is dropped.
                DynamicNotifyInterface dynamicNotifyInterface = getViewInterface();
                if (dynamicNotifyInterface != null) {
                    dynamicNotifyInterface.dynamicNotifyFailed(resultCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<ArrayList<DynamicNotifyModel>> result) {
                // A null response reaches neither view callback.
                if (result != null) {
                    DynamicNotifyInterface dynamicNotifyInterface = getViewInterface();
                    List<DynamicNotifyModel> dynamicNotifyModels = result.getData();
                    int pageTotal = result.getTotalPages();//总页数
                    if (dynamicNotifyInterface != null) {
                        // The data list is passed on as received, possibly null or empty, and the
                        // view decides what to show.
                        dynamicNotifyInterface.dynamicNotifySuccess(dynamicNotifyModels);
                    }
                }
            }
        });
    }
}
