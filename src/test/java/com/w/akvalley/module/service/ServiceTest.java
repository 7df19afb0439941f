/*
 * Drives the service tab and a provider's contact form against a fresh backend. The first test
 * hosts ServiceFragment and waits for its categories. It then taps a provider logo into
 * WebViewActivity, fetches that page's URL over real HTTP and follows the contact button. The
 * second test checks that the contact form requires a name before a submission that finishes the
 * screen.
 */
package com.w.akvalley.module.service;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.base.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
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
    public void browsesProvidersByCategoryAndOpensOnesPage() throws Exception {
        TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new ServiceFragment());
        final LinearLayout serviceLL = (LinearLayout) host.findViewById(R.id.serviceLL);
        // Category rows are added only after the backend answers, so an empty serviceLL means the
        // request is still out.
        TestBackend.waitFor(() -> serviceLL.getChildCount() > 0);

        assertEquals(2, serviceLL.getChildCount());
        ViewGroup category = (ViewGroup) serviceLL.getChildAt(0);
        assertEquals("财税法务", ((TextView) category.findViewById(R.id.serviceProviderNameTV)).getText().toString());
        RecyclerView logos = (RecyclerView) category.findViewById(R.id.serviceProviderRecyclerView);
        assertEquals(2, logos.getAdapter().getItemCount());

        // Measuring with 0 specs leaves both sizes unspecified. Laying out at 1000 × 200 px makes
        // the RecyclerView bind the logos, so the second one exists as a child to tap.
        logos.measure(0, 0);
        logos.layout(0, 0, 1000, 200);
        logos.getChildAt(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("companyId"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page URL is the backend's base URL plus /company/detail/<companyId>/view, here with
        // id 2 taken from the intent.
        assertEquals(server.getBaseUrl() + "/company/detail/2/view", url);
        InputStream in = new URL(url).openStream();
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // response body as one string.
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("正言律师事务所"));

        page.findViewById(R.id.contactServiceProviderBtn).performClick();
        Intent contact = shadowOf(page).getNextStartedActivity();
        assertEquals(ServiceContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("2", contact.getStringExtra("companyId"));
    }

    @Test
    public void contactsAProvider() throws Exception {
        final ServiceContactActivity activity = Robolectric.buildActivity(ServiceContactActivity.class,
                new Intent().putExtra("companyId", "1")).setup().get();
        ((EditText) activity.findViewById(R.id.projectNameEdt)).setText("记账");
        ((EditText) activity.findViewById(R.id.phoneEdt)).setText("13900000001");

        // Project and phone are set but the name is not, so the save stops at the name check and
        // the screen stays open.
        activity.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.nickNameEdt)).setText("王五");
        activity.findViewById(R.id.saveBtn).performClick();
        TestBackend.waitFor(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
