/*
 * Robolectric tests of account creation, run against a backend taken from TestBackend.start()
 * before each test and stopped after it. They cover SMS registration with its agreement page and
 * field checks, and QQ, Weibo and WeChat sign-in for an unknown account. They also cover linking a
 * QQ account to a phone and then signing in through QQ, and refusing a malformed phone, a wrong
 * code and a phone already registered. Tests click the real views, wait on toasts, finishing
 * screens or the stored token, and read launched screens through the Steps helpers. Those helpers
 * pop the newest recorded launch and skip permission requests.
 */
package com.w.akvalley.module.account;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.base.WebViewActivity;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.module.account.completeinfo.CompleteInfoActivity;
import com.w.akvalley.module.account.completeinfo.CompleteMoreInfoActivity;
import com.w.akvalley.module.account.login.LoginIndexActivity;
import com.w.akvalley.module.account.register.RegisterActivity;
import com.w.akvalley.module.account.register.ThirdRegistereActivity;
import com.w.akvalley.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Scanner;

import backend.BackendServer;
import cn.jpush.im.android.api.model.LocalStore;

import static com.w.akvalley.module.account.Steps.next;
import static com.w.akvalley.module.account.Steps.nextForResult;
import static com.w.akvalley.module.account.Steps.started;
import static com.w.akvalley.module.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Set in setUp and stopped in tearDown; tests also ask it for the SMS code issued to a phone.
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
    public void registersWithAnSmsCode() throws Exception {
        // Built through a controller so the screen can be destroyed at the end while its code
        // label is still held.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = controller.get();
        register.findViewById(R.id.userAgreementTV).performClick();
        // The agreement link's launch intent is replayed into a WebViewActivity to see which page
        // it loads.
        WebViewActivity rules = Robolectric.buildActivity(WebViewActivity.class, next(register)).setup().get();
        String page = shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded URL points into the app's assets; the text after android_asset/ is the asset
        // path, which is opened and read whole with the \A delimiter to check the agreement title
        // is in it.
        String asset = page.substring(page.indexOf("android_asset/") + "android_asset/".length());
        assertTrue(new Scanner(rules.getAssets().open(asset), "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        // a volume key leaves the page open; back closes it
        rules.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(rules.isFinishing());
        rules.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(rules.isFinishing());

        // Register checks run in order as fields are filled: phone, then SMS code, then password,
        // each click toasting the first one missing.
        register.findViewById(R.id.registerBtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phoneNumberEdt, "13900001111");
        register.findViewById(R.id.registerBtn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        TextView getCode = (TextView) register.findViewById(R.id.getCodeTV);
        getCode.performClick();
        // The label switches to a seconds-left countdown once the send succeeds; waiting on it
        // lets the send toast be asserted right after.
        TestBackend.waitFor(() -> getCode.getText().toString().endsWith("秒后重新获取"));
        assertEquals("验证码已发送至13900001111", ShadowToast.getTextOfLatestToast());
        // authCodeFor returns the code the server issued to this phone, so the field holds the
        // valid value.
        type(register, R.id.codeEdt, server.authCodeFor("13900001111"));
        register.findViewById(R.id.registerBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.passwordEdt, "abc123");
        register.findViewById(R.id.registerBtn).performClick();
        // Success finishes the register screen; the toast and launched screens are checked only
        // after that.
        TestBackend.waitFor(register::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // only the profile steps follow: no second sign-in screen opens as well
        assertEquals(CompleteInfoActivity.class.getName(), started(register));
        // After started popped the profile screen, next finding nothing confirms no other launch
        // naming a component was recorded.
        assertNull(next(register));
        assertEquals("13900001111", LocalStore.me().getUserName());
        // The expected nickname ends with the phone's last four digits, 1111.
        assertEquals("用户1111", LocalStore.me().getNickname());
        // the finished screen's code countdown stops
        controller.pause().stop().destroy();
        // getCode was taken before destruction; equal text before and after three seconds of
        // looper time means the countdown no longer ticks.
        String left = getCode.getText().toString();
        shadowOf(register.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, getCode.getText().toString());
    }

    @Test
    public void qqWeiboAndWechatLoginOfANewAccountOpenThirdRegistration() throws Exception {
        LoginIndexActivity index = Robolectric.setupActivity(LoginIndexActivity.class);
        // Buttons and expected platform codes line up by index: QQ gives 3, Weibo 4, WeChat 2.
        int[] buttons = {R.id.qqIV, R.id.weiboIV, R.id.wechatIV};
        String[] platforms = {"3", "4", "2"};
        for (int i = 0; i < buttons.length; i++) {
            index.findViewById(buttons[i]).performClick();
            // Each launch is consumed here, so the launch read on the next pass belongs to the
            // next button's click.
            ShadowActivity.IntentForResult third = nextForResult(index);
            assertEquals(ThirdRegistereActivity.class.getName(), third.intent.getComponent().getClassName());
            // All three open third registration with request code 1011 and non-empty platform id
            // and nickname extras.
            assertEquals(1011, third.requestCode);
            assertEquals(platforms[i], third.intent.getStringExtra("platform"));
            assertTrue(third.intent.getStringExtra("platformId").length() > 0);
            assertTrue(third.intent.getStringExtra("nickname").length() > 0);
        }
    }

    @Test
    public void linksAQqAccountToAPhoneAndThenLogsInWithQq() throws Exception {
        LoginIndexActivity index = Robolectric.setupActivity(LoginIndexActivity.class);
        index.findViewById(R.id.qqIV).performClick();
        Intent intent = nextForResult(index).intent;
        // The QQ launch intent carries the platform extras that the third registration screen
        // reads.
        ThirdRegistereActivity third = Robolectric.buildActivity(ThirdRegistereActivity.class, intent).setup().get();
        type(third, R.id.phoneNumberEdt, "13900002222");
        third.findViewById(R.id.getCodeTV).performClick();
        // The code is typed only after the send toast, since authCodeFor asks the server for the
        // code it issued.
        TestBackend.waitFor(() -> "验证码已发送至13900002222".equals(ShadowToast.getTextOfLatestToast()));
        type(third, R.id.codeEdt, server.authCodeFor("13900002222"));
        type(third, R.id.passwordEdt, "abc123");
        third.findViewById(R.id.sureBtn).performClick();
        TestBackend.waitFor(third::isFinishing);
        // started pops the newest launch first, so completing the link must have opened the
        // extra-profile screen last.
        assertEquals(CompleteMoreInfoActivity.class.getName(), started(third));
        // the screen started before it is this one: no sign-in screen opened as well
        assertEquals(ThirdRegistereActivity.class.getName(), started(third));
        assertEquals("13900002222", LocalStore.me().getUserName());

        // the account gets an avatar; a folder where its download is copied to makes the copy fail
        Steps.completeInfo("seed-avatar-1.png", null);
        File blocked = new File(Environment.getExternalStorageDirectory(), "avatar.png");
        assertTrue(blocked.mkdirs());
        // Clearing the token lets the wait below detect the new QQ sign-in by the token turning
        // non-empty.
        SharedPrefHelper.getInstance().setToken("");
        // The same QQ identity is now linked, so this click signs in instead of opening third
        // registration.
        index.findViewById(R.id.qqIV).performClick();
        TestBackend.waitFor(() -> !SharedPrefHelper.getInstance().getToken().isEmpty());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), started(index));
        // Sign-in succeeds even though the avatar copy fails, and the chat account must still
        // never be given the folder's path.
        Steps.avatarNotSent(blocked);
    }

    @Test
    public void aBadPhoneAWrongCodeAndATakenPhoneAreRefused() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        TextView getCode = (TextView) register.findViewById(R.id.getCodeTV);
        // Five digits is not a valid phone, so the code request is refused with the format toast.
        type(register, R.id.phoneNumberEdt, "12345");
        getCode.performClick();
        TestBackend.waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button shows its retry text rather than a countdown, and stays
        // clickable.
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // A seeded, already registered phone still receives a code; the wrong code is refused
        // first, and only the valid code reaches the taken-phone refusal.
        type(register, R.id.phoneNumberEdt, "13800000002");
        getCode.performClick();
        TestBackend.waitFor(() -> "验证码已发送至13800000002".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.codeEdt, "000000");
        type(register, R.id.passwordEdt, "abc123");
        register.findViewById(R.id.registerBtn).performClick();
        TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.codeEdt, server.authCodeFor("13800000002"));
        register.findViewById(R.id.registerBtn).performClick();
        TestBackend.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused attempts launched a screen.
        assertEquals(null, next(register));
    }
}
