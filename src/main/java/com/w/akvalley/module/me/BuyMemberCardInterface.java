/*
 * View callbacks for the three purchase requests: card list, order creation and payment charge.
 * Each request reports success with its data or failure with a server code and message.
 */
package com.w.akvalley.module.me;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.CardModel;
import com.w.akvalley.model.StationOrderModel;

import java.util.ArrayList;

public interface BuyMemberCardInterface extends BaseViewInterface{
    void buyMemberSuccess(StationOrderModel model);
    void buyMemberFailed(int code,String message);
    void getCardListSuccess(ArrayList<CardModel> cardModels);
    void getCardListFailed(int code,String message);
    void payOrderSuccess(String payInfo);
    void payOrderFailed(int code, String message);
}
