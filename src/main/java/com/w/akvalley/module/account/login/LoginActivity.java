/*
 * Runs the login screen and, after the app login succeeds, signs the same phone number into the
 * JMessage IM service. A tap on the login button, or an automatic click when the intent carries
 * auto, checks the fields and calls the presenter. The presenter's loginSuccess or loginFailed
 * callback then dismisses the progress dialog. On success the session data goes to
 * SharedPrefHelper and the application. A chain of callbacks then runs: registerIm, loginIm, the
 * nickname update and downloadAvatar on a background thread. Depending on from_exit, the screen
 * either returns RESULT_OK or opens MainActivity.
 */
package com.w.akvalley.module.account.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.w.akvalley.AkApplication;
import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.account.forgetpassword.ForgetPasswordActivity;
import com.w.akvalley.module.main.MainActivity;
import com.w.akvalley.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class LoginActivity extends MVPBaseActivity<LoginInterface, LoginPresenter> implements LoginInterface {

    private EditText phoneNumberEdt;
    private EditText passwordEdt;
    private Context context;
    /**
     * Set from the intent in doSelf. When true, a successful login ends this screen with RESULT_OK
     * instead of opening MainActivity.
     */
    private boolean from_exit;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initSelfView() {
        context = this;
        phoneNumberEdt = (EditText) findViewById(R.id.phoneNumberEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permissions are requested on every creation. Login does not wait for the outcome or
        // depend on it, since both result callbacks are empty.
        requestPermissions();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.forgetPasswordTV).setOnClickListener(this);
        findViewById(R.id.loginBtn).setOnClickListener(this);
    }

    /**
     * When true, doSelf fills both fields from the tel and pwd extras and submits them without
     * user input.
     */
    boolean auto = false;

    @Override
    protected void doSelf() {
        from_exit = getIntent().getBooleanExtra("from_exit", false);
        auto = getIntent().getBooleanExtra("auto", false);

        if (auto) {
            phoneNumberEdt.setText(getIntent().getStringExtra("tel"));
            passwordEdt.setText(getIntent().getStringExtra("pwd"));
            // performClick reaches onClickEvent only if initListener has already registered the
            // click listener. Missing extras leave the fields empty, and the usual checks then
            // show a toast.
            findViewById(R.id.loginBtn).performClick();

        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.forgetPasswordTV:
                Intent intent = new Intent();
                intent.setClass(context, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.loginBtn:
                if (TextUtils.isEmpty(phoneNumberEdt.getText().toString())) {
                    ToastUtil.showToast(R.string.text_please_input_telephone);
                    return;
                }

                if (TextUtils.isEmpty(passwordEdt.getText().toString())) {
                    ToastUtil.showToast(R.string.text_please_input_pwd);
                    return;
                }
                showProgressDialog();
                mPresenter.login(phoneNumberEdt.getText().toString(), passwordEdt.getText().toString());

                break;
        }
    }

    @TargetApi(23)
    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    @Override
    public void loginSuccess(UserInfoModel userInfoModel) {
        SharedPrefHelper.getInstance().setToken(userInfoModel.token);
        SharedPrefHelper.getInstance().setUserId(userInfoModel.id);
        SharedPrefHelper.getInstance().setUserRole(userInfoModel.role);
        SharedPrefHelper.getInstance().setIsMember(userInfoModel.isMember);
        // The space id is the only conditional value: with a null space or an empty id, setSpaceId
        // is not called.
        if (userInfoModel.space != null && !TextUtils.isEmpty(userInfoModel.space.id)) {
            SharedPrefHelper.getInstance().setSpaceId(userInfoModel.space.id);
        }
        AkApplication.getInstance().setUserInfoModel(userInfoModel);
        // Reads the fields as they are now. The IM chain runs on its own callbacks, and this
        // method does not wait for it.
        registerIm(phoneNumberEdt.getText().toString(), passwordEdt.getText().toString(), userInfoModel);
        dismissProgressDialog();
        ToastUtil.showToast(R.string.text_login_success);
        // In the else branch finish is not called, so this activity stays in the back stack under
        // MainActivity.
        if (from_exit) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void loginFailed(String tel, String pwd, int errorCode, String errorMsg) {
        dismissProgressDialog();
        ToastUtil.showToast(errorMsg);
    }

    /**
     * Copies src to dst through a 1 KiB buffer. It returns true once read reports no more bytes,
     * and false if opening, reading or writing throws, after printing the stack trace. Both
     * streams are closed in finally.
     */
    public boolean copy(File src, File dst) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);

            byte[] buffer = new byte[1024];

            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadAvatar(final String url) {
        // future.get blocks until Glide has the file, so the download, the copy and the avatar
        // upload run on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FutureTarget<File> future = Glide.with(context)
                            .load(url)
                            .downloadOnly(100, 100);
                    File file = future.get();
                    File destFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/avatar.png");
                    // A failed copy ends the thread without updating the IM avatar.
                    if (!copy(file, destFile)) {
                        return;
                    }

                    JMessageClient.updateUserAvatar(destFile, new BasicCallback() {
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

    public void registerIm(String tel, String pwd, final UserInfoModel userInfoModel) {
        RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
        info.setAvatar(userInfoModel.avatar);
        info.setNickname(userInfoModel.nickname);
        // The result of register is not checked, so the callback goes on to loginIm whether or not
        // registration succeeded. Registration and IM login pass the same fixed password string.
        JMessageClient.register(tel, "IM_PASSWORD_PLACEHOLDER", info, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                loginIm(userInfoModel);
            }
        });
    }

    public void loginIm(final UserInfoModel user) {
        // The IM user name is read from the phone field when this runs, inside register's
        // callback.
        JMessageClient.login(phoneNumberEdt.getText().toString(), "IM_PASSWORD_PLACEHOLDER", new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                Log.e("im","code = "+i+", msg = "+s);
                // Goes on whatever code login returned. Only the nickname is set on the JUser,
                // matching Field.nickname, and the avatar download starts without waiting for the
                // update's result.
                JUser juser = new JUser();
                juser.setNickname(user.nickname);
                JMessageClient.updateMyInfo(UserInfo.Field.nickname, juser, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {

                    }
                });
                downloadAvatar(user.avatar);
            }
        });
    }

    @Override
    protected String getEventName() {
        return null;
    }
}
