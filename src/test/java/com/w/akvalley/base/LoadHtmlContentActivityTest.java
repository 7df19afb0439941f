/*
 * Checks the three ways LoadHtmlContentActivity gets its page: by type and id from the test
 * backend, straight from an html_content extra, and through a socket that takes the request but
 * never answers, where back must dismiss the loading dialog. Each case starts a fresh backend in
 * setUp and stops it in tearDown. Waits go through TestBackend.waitFor, which idles the main
 * looper between checks.
 */
package com.w.akvalley.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.w.akvalley.AppConfig;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.constants.Constants;
import com.w.akvalley.constants.Params;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetAddress;
import java.net.ServerSocket;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadHtmlContentActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        // TestBackend.start also sets the server URL property and signs out, so every case begins
        // against this server.
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsARuleFetchedById() throws Exception {
        Intent intent = new Intent()
                .putExtra(Params.html_content_type, Constants.html_content_type_rule)
                .putExtra(Params.html_content_id, "2")
                .putExtra(Params.html_content_title, "会议室预订规则");
        LoadHtmlContentActivity activity = Robolectric.buildActivity(LoadHtmlContentActivity.class, intent).setup().get();
        final ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        // The page arrives after an asynchronous fetch, so the test polls until the WebView has
        // been handed data instead of reading it right after setup.
        TestBackend.waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);

        assertEquals("会议室预订规则", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("会议室按 15 分钟为单位预订"));
    }

    @Test
    public void backClosesTheLoadingDialogForGood() throws Exception {
        // a backend that takes the request but does not answer, so the loading dialog stays up
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Set before the activity is built, so its request goes to the silent socket and not
            // to the backend from setUp.
            System.setProperty(AppConfig.SERVER_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            Intent intent = new Intent()
                    .putExtra(Params.html_content_type, Constants.html_content_type_rule)
                    .putExtra(Params.html_content_id, "2");
            LoadHtmlContentActivity activity = Robolectric.buildActivity(LoadHtmlContentActivity.class, intent).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Back on the dialog must hide it and also remove the fragment tagged loading, so
            // nothing can bring the dialog back.
            loading.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(loading.isShowing());
            assertNull(activity.getFragmentManager().findFragmentByTag("loading"));
        }
        // the socket is closed: the request fails, and the screen shows it before the case ends
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text begins with the exception's class name, so only the java.net prefix is
        // checked and not which exception occurred.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net."));
    }

    @Test
    public void showsInlineContentWithoutAsking() {
        // Stopping the backend first shows that inline content needs no request: any request would
        // fail, yet the check runs straight after setup with no wait.
        server.stop();
        Intent intent = new Intent().putExtra(Params.html_content, "<p>工位说明</p>");
        LoadHtmlContentActivity activity = Robolectric.buildActivity(LoadHtmlContentActivity.class, intent).setup().get();
        assertEquals("<p>工位说明</p>", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }
}
