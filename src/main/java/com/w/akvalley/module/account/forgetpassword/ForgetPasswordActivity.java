/*
 * Runs the password-reset screen, where the user requests an SMS code for a phone number and then
 * submits the phone, the code and a new password. onClickEvent checks the fields, shows a progress
 * dialog and passes the request to the presenter. The presenter answers through the
 * ForgetPasswordInterface callbacks, and each of them dismisses the dialog. A successful code
 * request starts a one-second countdown on handler that keeps getCodeTV disabled until it ends. A
 * successful reset closes the screen.
 */
package com.w.akvalley.module.account.forgetpassword;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.util.ToastUtil;

public class ForgetPasswordActivity extends MVPBaseActivity<ForgetPasswordInterface, ForgetPasswordPresenter> implements ForgetPasswordInterface {
    private Button sureBtn;

    private TextView getCodeTV;

    private Context context;

    private EditText phoneNumberEdt;

    private EditText codeEdt;
    private EditText passwordEdt;

    /**
     * Seconds left before another code request is allowed. The handler lowers it on each tick and
     * sets it back to 60 when the countdown ends.
     */
    private int agin_get_sms_verification_code_time = 60;

    @Override
    protected ForgetPasswordPresenter createPresenter() {
        return new ForgetPasswordPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void initSelfView() {
        context = this;
        sureBtn = (Button) findViewById(R.id.sureBtn);
        getCodeTV = (TextView) findViewById(R.id.getCodeTV);
        phoneNumberEdt = (EditText) findViewById(R.id.phoneNumberEdt);
        codeEdt = (EditText) findViewById(R.id.codeEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
    }

    @Override
    protected void initListener() {
        sureBtn.setOnClickListener(this);
        getCodeTV.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.getCodeTV:
                if (TextUtils.isEmpty(phoneNumberEdt.getText().toString())) {
                    ToastUtil.showToast(R.string.text_please_input_telephone);
                    return;
                }

                // Disabled before the request so repeated taps cannot send several requests. Only
                // getAuthCodeFailed or the end of the countdown enables it again.
                getCodeTV.setClickable(false);
                showProgressDialog();
                mPresenter.getAuthCode(phoneNumberEdt.getText().toString());
                break;
            case R.id.sureBtn:
                if (TextUtils.isEmpty(phoneNumberEdt.getText().toString())) {
                    ToastUtil.showToast(R.string.text_please_input_telephone);
                    return;
                }

                if (TextUtils.isEmpty(codeEdt.getText().toString())) {
                    ToastUtil.showToast(R.string.text_please_input_code);
                    return;
                }

                if (TextUtils.isEmpty(passwordEdt.getText().toString())) {
                    ToastUtil.showToast(R.string.text_please_input_pwd);
                    return;
                }

                // Reached only when all three fields are non-empty. The checks run in the order
                // phone, code, password, and the first empty field stops with its own toast.
                showProgressDialog();
                mPresenter.editPassword(phoneNumberEdt.getText().toString(), codeEdt.getText().toString(), passwordEdt.getText().toString());

                break;
        }
    }

    @Override
    public void getAuthCodeSuccess(String tel) {
        dismissProgressDialog();
        ToastUtil.showToast(String.format(getResources().getString(R.string.text_sms_verification_code_sent_to_phone), tel));
        // Message 1 starts the countdown. The first tick runs at once, and handleMessage schedules
        // each later tick itself.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void getAuthCodeFailed(String tel, int errorCode, String errorMsg) {
        dismissProgressDialog();
        ToastUtil.showToast(errorMsg);
        // No countdown runs on this path, so the user can retry at once.
        getCodeTV.setText(R.string.text_agin_get);
        getCodeTV.setClickable(true);
    }

    @Override
    public void editPasswordSuccess() {
        dismissProgressDialog();
        ToastUtil.showToast(R.string.text_modify_pwd_success);
        finish();
    }

    @Override
    public void editPasswordFailed(String tel, String code, String pwd, int errorCode, String errorMsg) {
        // The fields keep their contents and the dialog is dismissed, so the user can correct the
        // input and tap again.
        dismissProgressDialog();
        ToastUtil.showToast(errorMsg);
    }


    // Counts down once per second until the verification code may be requested again
    Handler handler = new BaseActivity.WeakReferenceHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The post-decrement shows the current value before lowering it. Starting at 60,
                // the label reads 60, 59, … 2. The tick that finds 1 resets the value and enables
                // the button, about 59 seconds after the first tick.
                if (agin_get_sms_verification_code_time > 1) {
                    getCodeTV.setText(String.format(ForgetPasswordActivity.this.getResources().getString(R.string.text_agin_get_sms_verification_code), "" + (agin_get_sms_verification_code_time--)));
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    agin_get_sms_verification_code_time = 60;
                    getCodeTV.setText(R.string.text_agin_get);
                    getCodeTV.setClickable(true);

                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown, so it does not go on updating a finished screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected String getEventName() {
        return null;
    }
}
