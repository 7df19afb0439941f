/*
 * Runs the order-list and cancel-order requests through NetWorkManager for the reserved-venue
 * screen and passes each outcome to the attached view. Every callback first fetches the view
 * through getViewInterface and skips the call when it is null, so a result that arrives after the
 * view has gone is dropped. A response object that is null produces no view callback at all.
 */
package com.w.akvalley.module.space.venue;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.network.NetWorkManager;

import java.lang.reflect.Type;
import java.util.List;

public class MyReserveVenuePresenter extends BasePresenter<MyReserveVenueInterface> {

    public void getMyOrder(int orderStatus, int type) {
        // The anonymous TypeToken subclass keeps the full generic type, list of orders included,
        // so the callback can parse the wrapped response body into MyOrder items.
        Type typeOfO = new TypeToken<IResponse<List<MyOrder>>>() {
        }.getType();
        NetWorkManager.getMyOrder(orderStatus, type, new RequestHttpCallback<List<MyOrder>>(typeOfO) {
            @Override
            public void onFailure(int httpCode, String msg) {
                MyReserveVenueInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.getMyOrderFailed(httpCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<MyOrder>> data) {
                // The list inside the response may itself be null; it is passed on as is, and the
                // view treats null like an empty list.
                if (data != null) {
                    MyReserveVenueInterface viewInterface = getViewInterface();
                    List<MyOrder> list = data.getData();
                    if (viewInterface != null) {
                        viewInterface.getMyOrderSuccess(list);
                    }
                }
            }
        });
    }

    /**
     * On success only the fact of the cancellation is reported; the body is parsed as a plain
     * Object and never read.
     */
    public void cancelOrder(String orderId) {
        Type typeO = new TypeToken<IResponse<Object>>() {
        }.getType();
        NetWorkManager.cancelOrder(orderId, new RequestHttpCallback<Object>(typeO) {
            @Override
            public void onFailure(int httpCode, String msg) {
                MyReserveVenueInterface viewInterface = getViewInterface();
                if (viewInterface != null) {
                    viewInterface.cancelOrderFailed(httpCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> data) {
                if (data != null) {
                    MyReserveVenueInterface viewInterface = getViewInterface();
                    if (viewInterface != null) {
                        viewInterface.cancelOrderSuccess();
                    }
                }
            }
        });
    }
}
