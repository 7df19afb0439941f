/*
 * Callbacks through which the presenter reports the results of loading the order list and of
 * cancelling an order back to the screen.
 */
package com.w.akvalley.module.space.venue;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.MyOrder;

import java.util.List;

public interface MyReserveVenueInterface extends BaseViewInterface {

    void getMyOrderSuccess(List<MyOrder> list);

    void getMyOrderFailed(int code, String msg);

    void cancelOrderSuccess();

    void cancelOrderFailed(int code, String msg);
}
