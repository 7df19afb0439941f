/*
 * Requests the grouped company list through NetWorkManager and passes the result to the
 * CompanyListInterface view attached at that moment. The Gson TypeToken tells the callback to
 * parse the body as an IResponse wrapping a list of CompanyCategoryModel.
 */
package com.w.akvalley.module.service;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.CompanyCategoryModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

/**
 * 类名：CompanyListPresenter
 * 功能：公司列表Presenter
 */
public class CompanyListPresenter extends BasePresenter<CompanyListInterface> {
    public void getCompanyList(){
        // A new callback is built on every call. The anonymous TypeToken subclass keeps the
        // generic list type available at runtime so it can be used for parsing.
        NetWorkManager.getCompanyList(new RequestHttpCallback<List<CompanyCategoryModel>>(new TypeToken<IResponse<List<CompanyCategoryModel>>>() {
        }.getType()) {
            @Override
            public void onFailure(final int code, final String msg) {
                // The view is fetched when the callback fires and checked for null, so nothing is
                // called when getViewInterface returns null.
                CompanyListInterface view = getViewInterface();
                if (view != null) {
                    view.getCompanyListFailed(code, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<CompanyCategoryModel>> iResponse) {
                // A null response reaches neither view callback. The data list itself may be null
                // and is passed on unchecked; ServiceFragment handles that case.
                if (null != iResponse) {
                    CompanyListInterface view = getViewInterface();
                    List<CompanyCategoryModel> companyList = iResponse.getData();
                    if (view != null) {
                        view.getCompanyListSuccess(companyList);
                    }
                }
            }
        });
    }
}
