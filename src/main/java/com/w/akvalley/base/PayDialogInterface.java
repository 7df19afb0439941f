/*
 * Callbacks that PayDialog fires when either payment option is tapped.
 */
package com.w.akvalley.base;

public interface PayDialogInterface {
    /**
     * 点击微信支付的回调
     */
    void onClickWxBtn();

    /**
     * 点击支付宝支付的回调
     */
    void onClickAlipayBtn();
}
