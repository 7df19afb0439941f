/*
 * Runs two order requests for the station screen, listing orders by status and type and cancelling
 * one order by id, and forwards each outcome to the attached MyStationInterface. Both requests use
 * anonymous RequestHttpCallback instances whose TypeToken carries the full generic response type
 * for parsing. Each callback looks up the view when it fires and does nothing if
 * getViewInterface() returns null or the response wrapper is null.
 */
package com.w.akvalley.module.space.station;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class MyStationPresenter extends BasePresenter<MyStationInterface>{
    /**
     * orderStatus and orderType are passed through unchanged; the fragment always uses (2, 1).
     */
    public void getMyOrder(int orderStatus,int orderType) {
        NetWorkManager.getMyOrder(orderStatus,orderType,new RequestHttpCallback<List<MyOrder>>(new TypeToken<IResponse<List<MyOrder>>>() {
        }.getType()) {
            @Override
            public void onFailure(int code, String message) {
                MyStationInterface msi = getViewInterface();
                if (msi != null) {
                    msi.getMyOrderFailed(code,message);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<MyOrder>> data) {
                if(data != null) {
                    MyStationInterface msi = getViewInterface();
                    // getData() is forwarded even when null or empty, and getMyOrderSuccess treats
                    // both cases as an empty list.
                    List<MyOrder> myOrders = data.getData();
                    if (msi != null) {
                        msi.getMyOrderSuccess(myOrders);
                    }
                }
            }
        });
    }

    public void cancelOrder(String orderId){
        // The body is parsed as a plain Object and never read; success only tells the view to
        // reload, with no data passed.
        NetWorkManager.cancelOrder(orderId, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {
            @Override
            public void onFailure(int code, String message) {
                MyStationInterface msi = getViewInterface();
                if(msi != null){
                    msi.cancelOrderFailed(code,message);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> data) {
                if(data != null) {
                    MyStationInterface msi = getViewInterface();
                    if (msi != null) {
                        msi.cancelOrderSuccess();
                    }
                }
            }
        });
    }
}
