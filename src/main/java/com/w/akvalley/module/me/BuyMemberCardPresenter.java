/*
 * Runs the three purchase requests through NetWorkManager and forwards each outcome to the
 * attached view. The activity uses them in order: getCardList, then buyMember to create an order,
 * then payOrder with that order's id. Each callback uses a TypeToken subclass that records the
 * full generic response type for parsing, and each looks up the view when the reply arrives,
 * dropping the result if no view is attached.
 */
package com.w.akvalley.module.me;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.CardModel;
import com.w.akvalley.model.StationOrderModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.ArrayList;

public class BuyMemberCardPresenter extends BasePresenter<BuyMemberCardInterface> {

    public void buyMember(String cardId, String spaceId) {
        // spaceId may be null when the user has not picked a space, and is passed through
        // unchanged.
        NetWorkManager.buyMember(cardId, spaceId, new RequestHttpCallback<StationOrderModel>(new TypeToken<IResponse<StationOrderModel>>() {

        }.getType()) {
            @Override
            public void onFailure(int code, String msg) {
                BuyMemberCardInterface buyMemberCardInterface = getViewInterface();
                if (buyMemberCardInterface != null) {
                    buyMemberCardInterface.buyMemberFailed(code, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<StationOrderModel> data) {
                // A null response calls neither buyMemberSuccess nor buyMemberFailed.
                if (data != null) {
                    BuyMemberCardInterface buyMemberCardInterface = getViewInterface();
                    StationOrderModel result = data.getData();
                    if (buyMemberCardInterface != null) {
                        buyMemberCardInterface.buyMemberSuccess(result);
                    }
                }
            }
        });
    }

    public void payOrder(String orderId, String channel) {
        // The charge is parsed as a plain Object because its shape is not modelled here; only its
        // JSON form is needed.
        NetWorkManager.payOrder(orderId, channel, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {

        }.getType()) {
            @Override
            public void onFailure(int code, String msg) {
                BuyMemberCardInterface buyMemberCardInterface = getViewInterface();
                if (buyMemberCardInterface != null) {
                    buyMemberCardInterface.payOrderFailed(code, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> data) {
                if (data != null) {
                    BuyMemberCardInterface buyMemberCardInterface = getViewInterface();
                    Object result = data.getData();
                    if (buyMemberCardInterface != null) {
                        // The parsed charge is serialized back to JSON with Gson so the view gets
                        // the string that Pingpp.createPayment takes.
                        buyMemberCardInterface.payOrderSuccess(new Gson().toJson(result));
                    }
                }
            }
        });
    }

    public void getCardList() {
        // The nested TypeToken keeps the element type, so the list holds CardModel objects rather
        // than untyped maps.
        NetWorkManager.getCardList(new RequestHttpCallback<ArrayList<CardModel>>(new TypeToken<IResponse<ArrayList<CardModel>>>() {

        }.getType()) {
            @Override
            public void onFailure(int code, String msg) {
                BuyMemberCardInterface buyMemberCardInterface = getViewInterface();
                if (buyMemberCardInterface != null) {
                    buyMemberCardInterface.getCardListFailed(code, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<ArrayList<CardModel>> data) {
                // As in the other callbacks, a null response triggers neither view method.
                if (data != null) {
                    BuyMemberCardInterface buyMemberCardInterface = getViewInterface();
                    ArrayList<CardModel> result = data.getData();
                    if (buyMemberCardInterface != null) {
                        buyMemberCardInterface.getCardListSuccess(result);
                    }
                }
            }
        });
    }

}
