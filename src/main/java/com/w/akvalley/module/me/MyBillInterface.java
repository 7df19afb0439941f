/*
 * View callbacks for the order request in MyBillPresenter: one with the order list, one with the
 * error code and message.
 */
package com.w.akvalley.module.me;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.MyOrder;

import java.util.List;

public interface MyBillInterface extends BaseViewInterface {
    void getMyOrderSuccess(List<MyOrder> list);
    void getMyOrderFailed(int errCode, String errMsg);
}
