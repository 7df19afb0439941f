/*
 * Signs in, seeds the app cache with one known file and drives the settings screen: it checks the
 * version and cache size, clears the cache twice, opens feedback and logs out. Each test gets its
 * own backend, started in setUp and stopped in tearDown, so no server state crosses tests.
 */
package com.w.akvalley.module.me;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.module.account.Steps;
import com.w.akvalley.module.account.login.LoginIndexActivity;
import com.w.akvalley.module.me.setting.SettingActivity;
import com.w.akvalley.module.space.help.ContactUsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import cn.jpush.im.android.api.model.LocalStore;

import static com.w.akvalley.module.account.Steps.started;
import static com.w.akvalley.module.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Deletes everything below dir but keeps dir itself. Children go first because File.delete
     * fails on a non-empty directory. A null dir, or a plain file whose listFiles is null, returns
     * at once, which also ends the recursion.
     */
    private static void empty(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            empty(f);
            f.delete();
        }
    }

    @Test
    public void showsVersionClearsTheCacheOpensFeedbackAndLogsOut() throws Exception {
        Steps.signIn("13800000002");
        // the sign-in's avatar download writes to the cache; it is over once the chat account has the avatar
        TestBackend.waitFor(() -> String.valueOf(LocalStore.me().getAvatar()).endsWith("/avatar.png"));
        // Both caches are emptied after the avatar download so that nothing but the file written
        // below counts toward the size the screen reports.
        empty(RuntimeEnvironment.getApplication().getCacheDir());
        empty(RuntimeEnvironment.getApplication().getExternalCacheDir());
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3072 zero bytes are 3 × 1024 bytes, which the screen shows as "3.0KB".
            out.write(new byte[3072]);
        }
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("1.0", text(setting, R.id.versionNameTV));
        assertEquals("3.0KB", text(setting, R.id.cacheTV));

        setting.findViewById(R.id.clearCacheRL).performClick();
        assertEquals("您已经清理了3.0KB的缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(setting, R.id.cacheTV));
        assertFalse(cached.exists());
        // With the cache already at 0B, a second clear shows a different toast instead of a zero
        // amount.
        setting.findViewById(R.id.clearCacheRL).performClick();
        assertEquals("没有缓存可清理", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.feedbackRL).performClick();
        assertEquals(ContactUsActivity.class.getName(), started(setting));
        // Logging out starts the login screen and finishes settings. It also resets the saved
        // token and user id to empty strings, the role to 0 and the member flag to false.
        setting.findViewById(R.id.exitBtn).performClick();
        assertEquals(LoginIndexActivity.class.getName(), started(setting));
        assertTrue(setting.isFinishing());
        assertEquals("", SharedPrefHelper.getInstance().getToken());
        assertEquals("", SharedPrefHelper.getInstance().getUserId());
        assertEquals(0, SharedPrefHelper.getInstance().getUserRole());
        assertFalse(SharedPrefHelper.getInstance().getIsMember());
    }
}
