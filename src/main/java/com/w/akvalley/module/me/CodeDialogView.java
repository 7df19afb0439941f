/*
 * Full-screen dialog that asks for a team code. Cancel calls the listener's left callback and
 * closes the dialog. Complete rejects empty input with a toast; otherwise it passes the text to
 * the right callback and closes. Nothing happens on either button when no listener was given.
 */
package com.w.akvalley.module.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.w.akvalley.R;
import com.w.akvalley.util.ToastUtil;

public class CodeDialogView extends Dialog implements View.OnClickListener{

    private Context context;
    private OnClickInterface onClickInterface;
    /**
     * Assigned in onCreate; the button listeners are set there too, so onClick always sees it
     * assigned.
     */
    private EditText personalTagEdt;

    public CodeDialogView(Context context, OnClickInterface onClickInterface) {
        super(context, R.style.Transparent);
        this.context = context;
        this.onClickInterface = onClickInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_code_dialog);
        Window window = this.getWindow();
        // Called after setContentView so the transparent-style window fills the whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.completeBtn).setOnClickListener(this);
        personalTagEdt = findViewById(R.id.personalTagEdt);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelBtn:
                // dismiss sits inside the null check, so without a listener neither button closes
                // the dialog.
                if (onClickInterface != null) {
                    onClickInterface.onLeftClickListenEvent();
                    dismiss();
                }
                break;
            case R.id.completeBtn:
                if (onClickInterface != null) {
                    String teamCode = personalTagEdt.getText().toString();
                    // Empty input keeps the dialog open; input made only of spaces is not empty
                    // here and is passed on as typed.
                    if (TextUtils.isEmpty(teamCode)) {
                        ToastUtil.showToast(R.string.please_enter_code);
                        return;
                    }
                    onClickInterface.onRightClickListenEvent(teamCode);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Left means cancel; right means complete and always receives a non-empty code.
     */
    public interface OnClickInterface{
        void onLeftClickListenEvent();
        void onRightClickListenEvent(String teamCode);
    }
}
