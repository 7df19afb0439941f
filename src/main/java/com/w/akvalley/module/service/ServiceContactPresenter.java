/*
 * Sends one contact-company request through NetWorkManager and reports the outcome to the attached
 * ServiceContactInterface view. The response body is parsed as a generic Object and never read;
 * only whether the request succeeded matters.
 */
package com.w.akvalley.module.service;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.network.NetWorkManager;

/**
 * 类名：ServiceContactPresenter
 * 功能：联系公司Presenter
 */
public class ServiceContactPresenter extends BasePresenter<ServiceContactInterface> {
    public void contactCompany(String companyId, String name, String projectName, String phone){
        // Arguments are forwarded unchanged. ServiceContactActivity has already checked that none
        // of them is empty.
        NetWorkManager.contactCompany(companyId, name, projectName, phone, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {
            @Override
            public void onFailure(final int code, final String msg) {
                ServiceContactInterface view = getViewInterface();
                if (view != null) {
                    view.contactCompanyFailed(code, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> iResponse) {
                // Success is reported only for a non-null response, and only when a view is
                // attached at that moment.
                if (null != iResponse) {
                    ServiceContactInterface view = getViewInterface();
                    if (view != null) {
                        view.contactCompanySuccess();
                    }
                }
            }
        });
    }
}
