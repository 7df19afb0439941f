/*
 * A full-screen payment dialog that shows a price tip and offers two payment options and a close
 * button. The static factory builds the dialog with a theme, tip text and callback. onCreate then
 * inflates the layout, stretches the window and wires the clicks. Choosing a payment option
 * notifies the callback, if any, and dismisses; the close button only dismisses.
 */
package com.w.akvalley.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PayDialog extends Dialog {
    private Context context;
    private TextView tv_pay_tip;
    private RelativeLayout wechatPayRL;
    private RelativeLayout aliPayRL;
    private ImageView closeBtn;

    private String payPriceTip;
    private PayDialogInterface dialogInterface;

    /**
     * 设置风格为Dialog
     */
    public PayDialog(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * 设置自定义的Dialog风格
     */
    public PayDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 创建支付对话框
     */
    public static PayDialog createPayDialog(Context context,
                                            int theme, String payPriceTip, PayDialogInterface dialogInterface) {
        // Returns null when context is null, so callers must check before showing.
        PayDialog pd = null;
        if (context != null) {
            pd = new PayDialog(context, theme);
            // Fields are set directly before the dialog is shown, because onCreate reads
            // payPriceTip into the text view. Dialogs built with the plain constructors have no
            // tip and no callback.
            pd.dialogInterface = dialogInterface;
            pd.payPriceTip = payPriceTip;
        }
        return pd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.w.akvalley.R.layout.dialog_pay);
        // Stretches the window to full width and height once the content view is set.
        getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        initUserInterface();
    }

    private void initUserInterface() {
        tv_pay_tip = (TextView) findViewById(com.w.akvalley.R.id.tv_pay_tip);
        wechatPayRL = (RelativeLayout) findViewById(com.w.akvalley.R.id.wechatPayRL);
        aliPayRL = (RelativeLayout) findViewById(com.w.akvalley.R.id.aliPayRL);
        closeBtn = (ImageView) findViewById(com.w.akvalley.R.id.closeBtn);

        tv_pay_tip.setText(payPriceTip);

        wechatPayRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, and a missing callback still lets the choice
                // close the dialog.
                if (dialogInterface != null) {
                    dialogInterface.onClickWxBtn();
                }
                dismiss();
            }
        });

        aliPayRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogInterface != null) {
                    dialogInterface.onClickAlipayBtn();
                }
                dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
