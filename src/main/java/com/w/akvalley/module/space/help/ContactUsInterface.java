/*
 * Callbacks the contact presenter uses to report the outcome of one contact request.
 */
package com.w.akvalley.module.space.help;

import com.w.akvalley.base.BaseViewInterface;

public interface ContactUsInterface extends BaseViewInterface {
    /**
     * 联系空间回调
     */
    void contactSpaceSuccess();
    void contactSpaceFailed(int errorCode, String msg);
}
