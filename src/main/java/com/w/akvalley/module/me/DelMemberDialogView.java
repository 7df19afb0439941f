/*
 * Full-screen confirmation dialog with a cancel button and a confirm button. Each button calls the
 * matching listener method, if a listener exists, and then dismisses. Unlike CodeDialogView, it
 * closes even when no listener was given.
 */
package com.w.akvalley.module.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.w.akvalley.R;

public class DelMemberDialogView extends Dialog implements View.OnClickListener{

    private Context context;
    private OnClickInterface onClickInterface;

    public DelMemberDialogView(Context context, OnClickInterface onClickInterface) {
        super(context, R.style.Transparent);
        this.context = context;
        this.onClickInterface = onClickInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_del_member_dialog);
        Window window = this.getWindow();
        // Called after setContentView so the transparent window spans the whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.completeBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelBtn:
                if (onClickInterface != null) {
                    onClickInterface.onLeftClickListenEvent();
                }
                // dismiss sits outside the null check, so the dialog always closes on cancel.
                dismiss();
                break;
            case R.id.completeBtn:
                if (onClickInterface != null) {
                    onClickInterface.onRightClickListenEvent();
                }
                // Confirm also always closes the dialog, after notifying the listener if one
                // exists.
                dismiss();
                break;
        }
    }

    /**
     * Left maps to the cancel button and right to the complete button; neither passes any data.
     */
    public interface OnClickInterface{
        void onLeftClickListenEvent();
        void onRightClickListenEvent();
    }
}
