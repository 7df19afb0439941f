/*
 * Membership card purchase flow. On start it loads the card list and preselects the first card.
 * The user can pick a space in SpaceActivity and a card type in CardListActivity; both choices
 * come back through onActivityResult. Pay creates an order with buyMember. An order with status 1
 * opens a PayDialog, and the chosen channel goes to payOrder, whose charge string is handed to
 * Pingpp. Pingpp's outcome returns to onActivityResult. Any other order status skips payment. Both
 * success paths store role 2 and the member flag, return RESULT_OK and close the screen.
 */
package com.w.akvalley.module.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.base.PayDialog;
import com.w.akvalley.base.PayDialogInterface;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.CardModel;
import com.w.akvalley.model.StationOrderModel;
import com.w.akvalley.module.space.SpaceActivity;
import com.w.akvalley.util.ToastUtil;

import java.util.ArrayList;

public class BuyMemberCardActivity extends MVPBaseActivity<BuyMemberCardInterface, BuyMemberCardPresenter> implements BuyMemberCardInterface {

    private Context mContext;
    private TextView spaceTV, typeTV, timeTV;
    private Button payBtn;
    /**
     * Request codes telling the two picker results apart; they must differ from
     * Pingpp.REQUEST_CODE_PAYMENT, which is checked separately after the switch.
     */
    private static final int selectSpace = 111;
    private static final int selectCardType = 112;
    /**
     * Set only by the SpaceActivity result; it stays null until the user picks a space and is
     * passed to buyMember either way.
     */
    private String spaceId;
    /**
     * Kept so the whole list can be forwarded to CardListActivity as a Serializable extra.
     */
    private ArrayList<CardModel> cardModels;
    /**
     * Card that Pay will buy; it starts as the first listed card and is replaced by the picker
     * result.
     */
    private CardModel cardModel;

    @Override
    protected BuyMemberCardPresenter createPresenter() {
        return new BuyMemberCardPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_buy_member_card);
    }

    @Override
    protected void initSelfView() {
        mContext = this;
        spaceTV = findViewById(R.id.spaceTV);
        typeTV = findViewById(R.id.typeTV);
        timeTV = findViewById(R.id.timeTV);
        payBtn = findViewById(R.id.payBtn);
    }

    @Override
    protected void doSelf() {
        showProgressDialog();
        mPresenter.getCardList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.payBtn:
                // Pay does nothing until a card exists, which needs a non-empty card list or a
                // picker result.
                if (cardModel != null) {
                    showProgressDialog();
                    mPresenter.buyMember(cardModel.id, spaceId);
                }
                break;
            case R.id.spaceRL:
                Intent selectSpace = new Intent();
                selectSpace.setClass(mContext, SpaceActivity.class);
                selectSpace.putExtra("isSelectSpace", true);
                startActivityForResult(selectSpace, BuyMemberCardActivity.selectSpace);
                break;
            case R.id.typeRL:
                Intent selectCardType = new Intent();
                selectCardType.setClass(mContext, CardListActivity.class);
                // The list is sent as a Serializable extra and read back with getSerializableExtra
                // in CardListActivity.
                selectCardType.putExtra("cardModels", cardModels);
                startActivityForResult(selectCardType, BuyMemberCardActivity.selectCardType);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case selectSpace:
                if (resultCode == RESULT_OK) {
                    spaceTV.setText(data.getStringExtra("name"));
                    spaceId = data.getStringExtra("spaceId");
                }
                break;
            case selectCardType:
                if (resultCode == RESULT_OK) {
                    // The chosen card replaces the default, and the labels are rebuilt the same
                    // way as in getCardListSuccess.
                    cardModel = (CardModel) data.getSerializableExtra("cardModel");
                    if (cardModel != null) {
                        typeTV.setText(cardModel.name);
                        // For example, a period of 30 and a price of 99 give "有效期30天" here and "支付
                        // ￥99" on the button.
                        timeTV.setText("有效期" + cardModel.period + "天");
                        payBtn.setText("支付 ￥" + cardModel.price);
                    }
                }
                break;
        }

        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Results other than RESULT_OK are ignored without a message.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                if ("success".equals(result)) {
                    ToastUtil.showToast(R.string.text_pay_success);
                    // Role 2 and the member flag are set locally on success rather than fetched
                    // again from the server.
                    SharedPrefHelper.getInstance().setUserRole(2);
                    SharedPrefHelper.getInstance().setIsMember(true);
                    setResult(RESULT_OK);
                    finish();
                } else if ("fail".equals(result)) {
                    ToastUtil.showToast(R.string.text_pay_fail);
                } else if ("cancel".equals(result)) {
                    ToastUtil.showToast(R.string.text_pay_cancel);
                } else if ("invalid".equals(result)) {
                    ToastUtil.showToast(R.string.text_pay_invalid_alipay);
                }
            }
        }
    }

    @Override
    public void buyMemberSuccess(StationOrderModel model) {
        dismissProgressDialog();
        // Status 1 means the order still has to be paid, so the channel dialog is shown; any other
        // status takes the same success path as a finished payment.
        if (model.status == 1) {
            // realPrice is turned into a string by appending it to "" and then formatted into
            // text_payprice.
            PayDialog payDialog = PayDialog.createPayDialog(BuyMemberCardActivity.this, R.style.MyFullHeightDialog, String.format(getString(R.string.text_payprice), model.realPrice + ""), new PayDialogInterface() {
                @Override
                public void onClickWxBtn() {
                    showProgressDialog();
                    // The dialog's buttons reuse the order id from this response, so each tap
                    // requests a new charge for the same order.
                    mPresenter.payOrder(model.id, "wx");
                }

                @Override
                public void onClickAlipayBtn() {
                    showProgressDialog();
                    mPresenter.payOrder(model.id, "alipay");
                }
            });
            payDialog.show();
        } else {
            ToastUtil.showToast(R.string.text_pay_success);
            SharedPrefHelper.getInstance().setUserRole(2);
            SharedPrefHelper.getInstance().setIsMember(true);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void buyMemberFailed(int code, String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
    }

    @Override
    public void getCardListSuccess(ArrayList<CardModel> cardModels) {
        // A null or empty list leaves cardModel null, so Pay stays inert; the progress dialog is
        // dismissed in every case.
        if (cardModels != null && cardModels.size() > 0) {
            this.cardModels = cardModels;
            cardModel = cardModels.get(0);
            if (cardModel != null) {
                typeTV.setText(cardModel.name);
                timeTV.setText("有效期" + cardModel.period + "天");
                payBtn.setText("支付 ￥" + cardModel.price);
            }
        }
        dismissProgressDialog();
    }

    @Override
    public void getCardListFailed(int code, String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
        // The screen cannot work without the card list, so a load failure closes it after showing
        // the message.
        finish();
    }

    @Override
    public void payOrderSuccess(String payInfo) {
        dismissProgressDialog();
        // payInfo is the JSON charge built by the presenter; Pingpp starts its payment screen and
        // returns the outcome under REQUEST_CODE_PAYMENT.
        Pingpp.createPayment(BuyMemberCardActivity.this, payInfo);
    }

    @Override
    public void payOrderFailed(int code, String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
    }
}
