/*
 * Runs the phone sign-up screen. It checks the phone, code and password fields, asks
 * RegisterPresenter for an SMS code or an account, and reacts to the results reported back through
 * RegisterInterface. A successful code request starts a once-per-second countdown on the code
 * link, driven by handler messages and the shared agin_get_sms_verification_code_time counter. A
 * successful registration stores the returned session data and opens CompleteInfoActivity. In the
 * background it chains JMessage sign-up, login, nickname update and avatar upload, each step
 * started from the callback of the one before.
 */
package com.w.akvalley.module.account.register;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;
import com.w.akvalley.AkApplication;
import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.base.WebViewActivity;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.account.completeinfo.CompleteInfoActivity;
import com.w.akvalley.module.account.login.JUser;
import com.w.akvalley.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class RegisterActivity extends MVPBaseActivity<RegisterInterface, RegisterPresenter> implements RegisterInterface {

    /**
     * Set to this activity in initSelfView and used later by the avatar download thread to start
     * Glide.
     */
    private Context context;
    private TextView getCodeTV;
    private EditText phoneNumberEdt;
    private EditText codeEdt;
    private EditText passwordEdt;

    /**
     * Seconds left before the code can be requested again; the handler counts it down and puts it
     * back to 60 when the wait ends.
     */
    private int agin_get_sms_verification_code_time = 60;

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initSelfView() {
        context = this;
        getCodeTV = findViewById(R.id.getCodeTV);
        phoneNumberEdt = findViewById(R.id.phoneNumberEdt);
        codeEdt = findViewById(R.id.codeEdt);
        passwordEdt = findViewById(R.id.passwordEdt);
        findViewById(R.id.userAgreementTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("rule", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        // The activity itself listens to both views, so its click handling must tell them apart by
        // view id.
        findViewById(R.id.registerBtn).setOnClickListener(this);
        getCodeTV.setOnClickListener(this);
    }

    @Override
    protected void doSelf() {

    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onClickEvent(View view) {
        // Each branch checks its fields in order and stops at the first empty one with a toast, so
        // no dialog is shown and no request is sent.
        switch (view.getId()) {
            case R.id.registerBtn:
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
                // The dialog stays up until registerSuccess or registerFailed dismisses it.
                showProgressDialog();
                mPresenter.register(phoneNumberEdt.getText().toString(), codeEdt.getText().toString(), passwordEdt.getText().toString());
                break;
            case R.id.getCodeTV:
                if (TextUtils.isEmpty(phoneNumberEdt.getText().toString())) {
                    ToastUtil.showToast(R.string.text_please_input_telephone);
                    return;
                }
                // The link stays disabled while the request is in flight. getAuthCodeFailed or the
                // end of the countdown enables it again, so the link cannot start a second request
                // meanwhile.
                getCodeTV.setClickable(false);
                showProgressDialog();
                mPresenter.getAuthCode(phoneNumberEdt.getText().toString());
                break;
        }
    }

    /**
     * The message with what = 1 starts the resend countdown at once.
     */
    @Override
    public void getAuthCodeSuccess(String telephone) {
        dismissProgressDialog();
        ToastUtil.showToast(String.format(getResources().getString(R.string.text_sms_verification_code_sent_to_phone), telephone));
        handler.sendEmptyMessage(1);
    }

    /**
     * A failed request gets no countdown, so the link is re-enabled straight away for another try.
     */
    @Override
    public void getAuthCodeFailed(String telephone, int code, String error) {
        dismissProgressDialog();
        ToastUtil.showToast(error);
        getCodeTV.setText(R.string.text_agin_get);
        getCodeTV.setClickable(true);
    }

    /**
     * Each what = 1 message shows the current count, decrements it and posts the next message one
     * second later. Starting from 60, the link shows 60, 59, ... 2. The message after 2, about 59
     * seconds after the first, finds the count at 1, so it resets the count to 60 and re-enables
     * the link.
     */
    Handler handler = new BaseActivity.WeakReferenceHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (agin_get_sms_verification_code_time > 1) {
                    getCodeTV.setText(String.format(getResources().getString(R.string.text_agin_get_sms_verification_code), agin_get_sms_verification_code_time-- + ""));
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

    /**
     * Saves the token, user id, role and member flag from the response. The space id is written
     * only when a space with a non-empty id came back; otherwise any stored value is left as it
     * was.
     */
    @Override
    public void registerSuccess(UserInfoModel model) {
        SharedPrefHelper.getInstance().setToken(model.token);
        SharedPrefHelper.getInstance().setUserId(model.id);
        SharedPrefHelper.getInstance().setUserRole(model.role);
        SharedPrefHelper.getInstance().setIsMember(model.isMember);
        if (model.space != null && !TextUtils.isEmpty(model.space.id)) {
            SharedPrefHelper.getInstance().setSpaceId(model.space.id);
        }

        AkApplication.getInstance().setUserInfoModel(model);


        // The IM chain runs asynchronously, so the toast and the move to CompleteInfoActivity do
        // not wait for it. loginIm later reads the phone field again from its own callback.
        registerIm(phoneNumberEdt.getText().toString(), passwordEdt.getText().toString(), model);
        dismissProgressDialog();
        ToastUtil.showToast(R.string.text_register_success);
        Intent intent = new Intent();
        intent.setClass(RegisterActivity.this, CompleteInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Only hides the dialog and shows the server message; the entered values stay in the fields
     * for a retry.
     */
    @Override
    public void registerFailed(String phone, String code, String pwd, int errorNo, String error) {
        dismissProgressDialog();
        ToastUtil.showToast(error);
    }

    /**
     * Signs up on JMessage with the phone number as user name and a constant password string,
     * carrying the server's avatar and nickname. The result code is ignored, so a failed sign-up
     * still leads to a login attempt.
     */
    public void registerIm(String username, final String pwd, final UserInfoModel userInfoModel) {
        final RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
        info.setAvatar(userInfoModel.avatar);
        info.setNickname(userInfoModel.nickname);
        JMessageClient.register(username, "IM_PASSWORD_PLACEHOLDER", info, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                loginIm(userInfoModel);
            }
        });

    }

    /**
     * Logs into JMessage with the current phone field text and the same constant password.
     * Whatever the login result, it sets the IM nickname from the model, ignoring that result too,
     * and then starts the avatar download.
     */
    public void loginIm(final UserInfoModel userInfoModel) {
        JMessageClient.login(phoneNumberEdt.getText().toString(), "IM_PASSWORD_PLACEHOLDER", new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                Log.e("im", "code = " + i + ", msg = " + s);
                JUser user = new JUser();
                user.setNickname(userInfoModel.nickname);
                JMessageClient.updateMyInfo(UserInfo.Field.nickname, user, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {

                    }
                });
                downloadAvatar(userInfoModel.avatar);
            }
        });
    }

    /**
     * Glide's get() blocks until the file is ready, so the work runs on a new thread. The image is
     * fetched at 100 by 100, copied to avatar.png at the external storage root, and that copy is
     * uploaded as the IM avatar. If the copy fails, nothing is uploaded. An interrupted or failed
     * download is only logged.
     */
    public void downloadAvatar(final String avatar){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = Glide.with(context).load(avatar).downloadOnly(100, 100).get();
                    File f = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/avatar.png");
                    if (!copy(file, f)) {
                        return;
                    }
                    JMessageClient.updateUserAvatar(f, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            Log.e("头像", i + ">>" + s);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Streams src into dst in 1024-byte chunks until read reports end of stream. It returns true
     * once every byte is written and false if opening, reading or writing throws. Both streams are
     * closed in finally either way, and an error while closing is only logged without changing the
     * result.
     */
    public boolean copy(File src, File dst) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
