/*
 * Callbacks through which MyStationPresenter reports the order list request and an order
 * cancellation back to the fragment.
 */
package com.w.akvalley.module.space.station;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.MyOrder;

import java.util.List;

public interface MyStationInterface extends BaseViewInterface {
    void getMyOrderSuccess(List<MyOrder> data);
    void getMyOrderFailed(int code,String msg);
    void cancelOrderSuccess();
    void cancelOrderFailed(int code,String msg);
}
