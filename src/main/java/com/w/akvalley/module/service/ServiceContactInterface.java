/*
 * Callbacks ServiceContactPresenter calls when a contact-company request succeeds, or fails with a
 * code and message.
 */
package com.w.akvalley.module.service;

import com.w.akvalley.base.BaseViewInterface;

/**
 * 类名：ServiceContactInterface
 * 功能：联系公司接口
 */
public interface ServiceContactInterface extends BaseViewInterface {
    void contactCompanySuccess();

    void contactCompanyFailed(int code, String msg);
}
