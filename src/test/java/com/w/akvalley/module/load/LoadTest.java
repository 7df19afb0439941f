/*
 * Checks the start screen under Robolectric against a local test backend. A saved token makes it
 * restore the session and open the main screen. No token, or one the backend rejects, sends it to
 * sign-in. In every case the screen finishes itself.
 */
package com.w.akvalley.module.load;

import com.w.akvalley.TestBackend;
import com.w.akvalley.module.account.Steps;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.module.account.login.LoginIndexActivity;
import com.w.akvalley.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static com.w.akvalley.module.account.Steps.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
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
    public void aSavedTokenRestoresTheSessionAndOpensTheMainScreen() throws Exception {
        Steps.signIn("13800000007");
        // Only the token is left saved, so the ids checked below must come back from the backend.
        SharedPrefHelper.getInstance().setUserId("");
        SharedPrefHelper.getInstance().setSpaceId("");
        LoadActivity load = Robolectric.setupActivity(LoadActivity.class);
        opened(MainActivity.class);
        assertTrue(load.isFinishing());
        assertEquals("7", SharedPrefHelper.getInstance().getUserId());
        // The role is restored from the backend together with the user and space ids.
        assertEquals(3, SharedPrefHelper.getInstance().getUserRole());
        assertEquals("2", SharedPrefHelper.getInstance().getSpaceId());
    }

    @Test
    public void noTokenOrARejectedOneOpensTheSignInScreen() throws Exception {
        // No token is saved, so no request is needed and sign-in opens.
        LoadActivity load = Robolectric.setupActivity(LoadActivity.class);
        assertTrue(load.isFinishing());
        opened(LoginIndexActivity.class);

        // The backend rejects this token, so the same sign-in path must follow.
        SharedPrefHelper.getInstance().setToken("expired");
        LoadActivity again = Robolectric.setupActivity(LoadActivity.class);
        opened(LoginIndexActivity.class);
        assertTrue(again.isFinishing());
        // No fragment tagged "loading" is left behind on this path.
        assertEquals(null, again.getFragmentManager().findFragmentByTag("loading"));
    }
}
