/*
 * View callbacks through which CompanyListPresenter delivers the category list from the
 * company-list request, or its failure code and message.
 */
package com.w.akvalley.module.service;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.CompanyCategoryModel;

import java.util.List;

/**
 * 类名：CompanyListInterface
 * 功能：公司列表接口
 */
public interface CompanyListInterface extends BaseViewInterface {

    void getCompanyListSuccess(List<CompanyCategoryModel> companyModelList);

    void getCompanyListFailed(int code, String msg);
}
