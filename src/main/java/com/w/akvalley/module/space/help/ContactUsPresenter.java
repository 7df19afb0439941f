/*
 * Sends one contact request through NetWorkManager and reports the outcome to the attached view,
 * if there is one.
 */
package com.w.akvalley.module.space.help;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.network.NetWorkManager;

public class ContactUsPresenter extends BasePresenter<ContactUsInterface> {
    /**
     *联系空间
     * spaceId--空间ID
     * content--问题内容
     */
    public void contactSpace(String spaceId, String content){
        // The anonymous TypeToken subclass keeps the generic IResponse<Object> type at runtime for
        // the callback; the reply body itself is never read.
        NetWorkManager.contactSpace(spaceId, content, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>(){}.getType()) {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ContactUsInterface inter = getViewInterface();
                if (inter != null) {
                    inter.contactSpaceFailed(errorCode, errorMessage);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> response) {
                // A null response forwards nothing, and when getViewInterface returns null the
                // outcome is dropped.
                if (response != null) {
                    ContactUsInterface inter = getViewInterface();
                    if (inter != null) {
                        inter.contactSpaceSuccess();
                    }
                }
            }
        });
    }


}
