package com.w.akvalley.module.account;

import android.content.Intent;

import com.w.akvalley.TestBackend;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.module.account.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Signs a seeded user in the way registration does: LoginActivity with tel, pwd and auto. */
public class SignIn {
    public static void as(String tel) throws Exception {
        SharedPrefHelper.getInstance().setToken("");
        Robolectric.buildActivity(LoginActivity.class, new Intent()
                .putExtra("tel", tel).putExtra("pwd", "123456").putExtra("auto", true)).setup();
        TestBackend.waitFor(() -> !SharedPrefHelper.getInstance().getToken().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
