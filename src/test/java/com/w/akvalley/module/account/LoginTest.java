/*
 * Robolectric tests of the sign-in screens, run against a backend server taken from
 * TestBackend.start() before each test and stopped after it. They cover the index screen's
 * permission request and buttons, phone-and-password login with its input checks, a password reset
 * followed by login with the new password, an avatar copy that fails, and refusals for a wrong
 * password or code. Each test clicks real views and fills fields through Steps.type. It reads the
 * outcome from the latest toast, the stored token and user id, the chat account in LocalStore, and
 * the recorded launches, which Steps.next and Steps.started consume one at a time.
 */
package com.w.akvalley.module.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.module.account.forgetpassword.ForgetPasswordActivity;
import com.w.akvalley.module.account.login.LoginActivity;
import com.w.akvalley.module.account.login.LoginIndexActivity;
import com.w.akvalley.module.account.register.RegisterActivity;
import com.w.akvalley.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import cn.jpush.im.android.api.model.LocalStore;

import static com.w.akvalley.module.account.Steps.next;
import static com.w.akvalley.module.account.Steps.nextForResult;
import static com.w.akvalley.module.account.Steps.started;
import static com.w.akvalley.module.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set in setUp and stopped in tearDown; tests also ask it for the SMS code it issued to a
     * phone.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSignInScreenAsksForPermissionsAndOpensLoginAndRegister() throws Exception {
        // The screen is built and resumed in one call, so the permission request asserted below
        // must have been made during that setup.
        LoginIndexActivity index = Robolectric.setupActivity(LoginIndexActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        // containsAll only requires camera and storage to be among the requested permissions;
        // extra ones do not fail the test.
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        index.findViewById(R.id.loginBtn).performClick();
        // nextForResult skips the permission request, whose intent names no component, and returns
        // the first launch that names a screen.
        ShadowActivity.IntentForResult login = nextForResult(index);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
        // The default passed is true, so this holds only when the extra is present and set to
        // false.
        assertFalse(login.intent.getBooleanExtra("from_exit", true));
        index.findViewById(R.id.registerBtn).performClick();
        // started consumes the most recent recorded launch, here the register screen opened by the
        // click just before.
        assertEquals(RegisterActivity.class.getName(), started(index));
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Each click below follows one more filled field, so the checks are met in order: phone
        // first, then password.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneNumberEdt, "13800000002");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.passwordEdt, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        // The token is empty before login, so its turning non-empty marks the login as done; only
        // then are the toast and stored values read.
        TestBackend.waitFor(() -> !SharedPrefHelper.getInstance().getToken().isEmpty());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), started(login));
        // The seeded account for this phone has user id 2 and is a member; the chat account gets
        // the phone as user name and the seeded nickname.
        assertEquals("2", SharedPrefHelper.getInstance().getUserId());
        assertTrue(SharedPrefHelper.getInstance().getIsMember());
        assertEquals("13800000002", LocalStore.me().getUserName());
        assertEquals("会员老陈", LocalStore.me().getNickname());
    }

    @Test
    public void resetsAForgottenPasswordAndLogsInWithTheNewOne() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.forgetPasswordTV).performClick();
        // next returns the forgot-password launch intent, which is replayed to build that screen
        // as the app started it.
        Intent intent = next(login);
        // A controller is kept so the screen can be paused, stopped and destroyed after it
        // finishes.
        ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup();
        ForgetPasswordActivity forget = controller.get();
        type(forget, R.id.phoneNumberEdt, "13800000004");
        forget.findViewById(R.id.getCodeTV).performClick();
        // The code is typed only after the send toast, since authCodeFor asks the server for the
        // code it issued to that phone.
        TestBackend.waitFor(() -> "验证码已发送至13800000004".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.codeEdt, server.authCodeFor("13800000004"));
        type(forget, R.id.passwordEdt, "654321");
        forget.findViewById(R.id.sureBtn).performClick();
        // Submitting the issued code and new password makes the reset screen finish itself; the
        // success toast is checked after that.
        TestBackend.waitFor(forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // the finished screen's code countdown stops
        controller.pause().stop().destroy();
        // The label is sampled after destruction and again after three seconds of main-looper
        // time; equal text means no countdown tick changed it.
        TextView getCode = (TextView) forget.findViewById(R.id.getCodeTV);
        String left = getCode.getText().toString();
        shadowOf(forget.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, getCode.getText().toString());

        // The original login screen, still alive under the finished reset screen, is reused with
        // the new password 654321.
        type(login, R.id.phoneNumberEdt, "13800000004");
        type(login, R.id.passwordEdt, "654321");
        login.findViewById(R.id.loginBtn).performClick();
        // Success is detected by the stored user id becoming 4, the seeded id for this phone.
        TestBackend.waitFor(() -> "4".equals(SharedPrefHelper.getInstance().getUserId()));
        // The forgot-password launch was already consumed by next, so the newest launch left is
        // the main screen.
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void anAvatarThatCannotBeCopiedIsNotSentToTheChatAccount() throws Exception {
        // a folder where the downloaded avatar is copied to, so the copy fails
        File blocked = new File(Environment.getExternalStorageDirectory(), "avatar.png");
        // mkdirs returns true only if it created the folder, so this also confirms nothing of that
        // name was there before.
        assertTrue(blocked.mkdirs());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.phoneNumberEdt, "13800000002");
        type(login, R.id.passwordEdt, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        TestBackend.waitFor(() -> !SharedPrefHelper.getInstance().getToken().isEmpty());
        // avatarNotSent idles the main looper for two seconds and fails as soon as the chat
        // account's avatar equals this folder's path.
        Steps.avatarNotSent(blocked);
    }

    @Test
    public void aWrongPasswordOrAWrongCodeKeepsTheUserOnTheScreenWithTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.phoneNumberEdt, "13800000002");
        type(login, R.id.passwordEdt, "000000");
        login.findViewById(R.id.loginBtn).performClick();
        TestBackend.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The empty token shows the refused login stored nothing, and next returning null shows no
        // screen naming a component was launched.
        assertEquals("", SharedPrefHelper.getInstance().getToken());
        assertEquals(null, next(login));

        // A reset screen built without an intent still validates on submit; a wrong code must
        // leave it open with the server's message as the toast.
        ForgetPasswordActivity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
        type(forget, R.id.phoneNumberEdt, "13800000002");
        type(forget, R.id.codeEdt, "000000");
        type(forget, R.id.passwordEdt, "654321");
        forget.findViewById(R.id.sureBtn).performClick();
        TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
    }
}
