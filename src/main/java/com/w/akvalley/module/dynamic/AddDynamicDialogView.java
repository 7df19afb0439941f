/*
 * A full-screen dialog with four choices: write text, take a photo, pick photos, or cancel. Each
 * tap is passed to the AddDynamicInterface callback given to the constructor, and the dialog then
 * closes itself. The text choice and its divider line can be hidden by a constructor flag. The
 * photo choice goes ahead only when DeviceUtil reports an SD card; otherwise the dialog shows a
 * toast and stays open.
 */
package com.w.akvalley.module.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.w.akvalley.R;
import com.w.akvalley.util.DeviceUtil;
import com.w.akvalley.util.ToastUtil;

public class AddDynamicDialogView extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * When true, onCreate hides both the text choice and its divider; when false, it makes both
     * visible again.
     */
    private boolean isHideWords;

    public AddDynamicDialogView(Context context, AddDynamicInterface addDynamicInterface, boolean isHideWords) {
        super(context, R.style.Transparent);
        this.context = context;
        this.addDynamicInterface = addDynamicInterface;
        this.isHideWords = isHideWords;
    }

    /**
     * May be null: every click branch checks it and still dismisses the dialog, so a null callback
     * just closes the dialog.
     */
    private AddDynamicInterface addDynamicInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_dynamic);
        // Runs after setContentView so the window is stretched to fill the screen in both
        // directions instead of wrapping the layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.publishWordsTV).setOnClickListener(this);
        findViewById(R.id.captureTV).setOnClickListener(this);
        findViewById(R.id.pickTV).setOnClickListener(this);
        findViewById(R.id.cancelTV).setOnClickListener(this);
        if (isHideWords){
            findViewById(R.id.publishWordsTV).setVisibility(View.GONE);
            findViewById(R.id.publishWordsLineLL).setVisibility(View.GONE);
        }else {
            findViewById(R.id.publishWordsTV).setVisibility(View.VISIBLE);
            findViewById(R.id.publishWordsLineLL).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publishWordsTV:
                if (addDynamicInterface != null) {
                    addDynamicInterface.onWrittenWordsBtn();
                }
                dismiss();
                break;
            // Unlike the other choices, the dialog is dismissed here only when
            // DeviceUtil.isHasSDCard passes, so the user can pick another option after the toast.
            case R.id.captureTV:
                if (DeviceUtil.isHasSDCard(context)) {
                    if (addDynamicInterface != null) {
                        addDynamicInterface.onClickCaptureBtn();
                    }
                    dismiss();
                } else {
                    ToastUtil.showToast(R.string.nosdcard);
                }
                break;
            case R.id.pickTV:
                if (addDynamicInterface != null) {
                    addDynamicInterface.onClickPickBtn();
                }
                dismiss();
                break;
            case R.id.cancelTV:
                if (addDynamicInterface != null) {
                    addDynamicInterface.onClickCancelBtn();
                }
                dismiss();
                break;
        }
    }

    /**
     * The host supplies one handler for each of the four buttons; each handler runs just before
     * the dialog dismisses itself.
     */
    public interface AddDynamicInterface {
        void onWrittenWordsBtn();

        void onClickCaptureBtn();

        void onClickPickBtn();

        void onClickCancelBtn();
    }
}
