/*
 * Logs a seeded account in through NetWorkManager.login and waits until the callback hands over
 * the user. It then writes the token, id, role, member flag and space id into SharedPrefHelper and
 * returns the user.
 */
package com.w.akvalley.module.space;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.TestBackend;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.network.NetWorkManager;

/** Signs in as a seeded account (password 123456) and saves what LoginActivity.loginSuccess saves. */
public final class SignIn {
    private SignIn() {
    }

    public static UserInfoModel as(String tel) throws Exception {
        // A one-element array lets the anonymous callback set the result, since a captured local
        // must be effectively final.
        final UserInfoModel[] user = new UserInfoModel[1];
        NetWorkManager.login(tel, "123456", new RequestHttpCallback<UserInfoModel>(
                new TypeToken<IResponse<UserInfoModel>>() {
                }.getType()) {
            @Override
            public void onFailure(int code, String msg) {
                // A failed login throws from the callback rather than quietly leaving user[0]
                // unset.
                throw new AssertionError(msg);
            }

            @Override
            public void responseSuccess(IResponse<UserInfoModel> response) {
                user[0] = response.getData();
            }
        });
        TestBackend.waitFor(() -> user[0] != null);
        UserInfoModel u = user[0];
        SharedPrefHelper prefs = SharedPrefHelper.getInstance();
        prefs.setToken(u.token);
        prefs.setUserId(u.id);
        prefs.setUserRole(u.role);
        prefs.setIsMember(u.isMember);
        // a fresh install has no space; the preferences outlive a test
        prefs.setSpaceId(u.space == null ? "" : u.space.id);
        return u;
    }
}
