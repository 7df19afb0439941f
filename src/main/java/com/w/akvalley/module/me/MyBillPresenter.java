/*
 * Requests the orders with Constants.order_status_paid and hands the list or the error to the
 * attached MyBillInterface view.
 */
package com.w.akvalley.module.me;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class MyBillPresenter extends BasePresenter<MyBillInterface> {
    public void getMyBill() {
        // The anonymous TypeToken subclass carries the full generic type IResponse<List<MyOrder>>,
        // so the callback receives the body parsed as a list of orders.
        NetWorkManager.getMyOrder(Constants.order_status_paid, 0, new RequestHttpCallback<List<MyOrder>>(new TypeToken<IResponse<List<MyOrder>>>(){}.getType()) {
            @Override
            public void responseSuccess(IResponse<List<MyOrder>> data) {
                if (data != null) {
                    MyBillInterface view = getViewInterface();
                    List<MyOrder> list = data.getData();
                    // Both callbacks check the view for null before calling it.
                    if (view != null) {
                        view.getMyOrderSuccess(list);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                MyBillInterface view = getViewInterface();
                if (view != null) {
                    view.getMyOrderFailed(errCode, errMsg);
                }
            }
        });
    }
}
