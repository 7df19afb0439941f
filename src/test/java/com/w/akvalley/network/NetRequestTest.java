/*
 * Checks that NetWorkManager's login and user-detail calls hand the server's answers to the right
 * callback method. Each test runs against a BackendServer from TestBackend.start(), which is
 * stopped after the test. Each request helper builds a Result callback with the full generic
 * response type, fires the call, then waits in TestBackend.waitFor until Result.done() turns true.
 * The token test also relies on SharedPrefHelper: the token stored there is expected to go with
 * later requests.
 */
package com.w.akvalley.network;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.TestBackend;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.model.UserInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records what reached the callback. */
    static class Result<T> extends RequestHttpCallback<T> {
        IResponse<T> response;
        Integer code;
        String msg;

        Result(java.lang.reflect.Type type) {
            super(type);
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void responseSuccess(IResponse<T> response) {
            this.response = response;
        }

        /**
         * This is the condition that both helpers give to TestBackend.waitFor. It turns true as
         * soon as either callback has stored something, whether an answer or a failure code.
         */
        boolean done() {
            return response != null || code != null;
        }
    }

    private Result<UserInfoModel> login(String pwd) throws Exception {
        // The anonymous TypeToken subclass keeps the generic argument, so RequestHttpCallback
        // receives IResponse<UserInfoModel> rather than a bare IResponse.
        final Result<UserInfoModel> result = new Result<>(new TypeToken<IResponse<UserInfoModel>>() {
        }.getType());
        NetWorkManager.login("13800000002", pwd, result);
        TestBackend.waitFor(result::done);
        return result;
    }

    private Result<UserDetailModel> userDetail() throws Exception {
        final Result<UserDetailModel> result = new Result<>(new TypeToken<IResponse<UserDetailModel>>() {
        }.getType());
        NetWorkManager.getUserDetail(result);
        TestBackend.waitFor(result::done);
        return result;
    }

    @Test
    public void wrongPasswordReachesOnFailureWithTheServersMessage() throws Exception {
        Result<UserInfoModel> result = login("wrong");
        assertNull(result.response);
        assertEquals(1001, (int) result.code);
        assertEquals("手机号或密码错误", result.msg);
    }

    @Test
    public void theSavedTokenGoesWithEveryRequest() throws Exception {
        // No token has been saved yet, so the detail request is expected to end in onFailure.
        assertNotNull(userDetail().code);

        Result<UserInfoModel> login = login("123456");
        // The login answer's token is stored before the second detail call. That call must then
        // succeed and return the same user id as the login.
        SharedPrefHelper.getInstance().setToken(login.response.getData().token);
        Result<UserDetailModel> detail = userDetail();
        assertNull(detail.code);
        assertEquals(login.response.getData().id, detail.response.getData().id);
    }

    @Test
    public void aTransportErrorReachesOnFailure() throws Exception {
        // The server is stopped before the call, so no envelope comes back. The failure must
        // arrive with code -1, not a server status.
        server.stop();
        Result<UserInfoModel> result = login("123456");
        assertEquals(-1, (int) result.code);
    }
}
