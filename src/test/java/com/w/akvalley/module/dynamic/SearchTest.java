/*
 * Checks community search under Robolectric against a local test backend, signed in as one
 * account. The search helper opens the search screen from the community home fragment and types a
 * keyword. It then taps one of the result-type buttons, checks that the started intent names the
 * expected results screen and carries the keyword, builds that screen and waits for the expected
 * row count. Each case then checks rows against the backend's data and one action from a row:
 * commenting on a dynamic, opening a campaign or opening a user's page.
 */
package com.w.akvalley.module.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.module.dynamic.search.SearchActivity;
import com.w.akvalley.module.dynamic.search.SearchCampaignActivity;
import com.w.akvalley.module.dynamic.search.SearchDynamicActivity;
import com.w.akvalley.module.dynamic.search.SearchUserActivity;
import com.w.akvalley.module.me.OtherUserHomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.w.akvalley.module.dynamic.Community.count;
import static com.w.akvalley.module.dynamic.Community.row;
import static com.w.akvalley.module.dynamic.Community.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        Community.signIn("13800000002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens search from the community home, types the keyword and taps the button; returns the results screen. */
    private <T extends Activity> T search(String keyword, int button, Class<T> screen, int list, int rows) throws Exception {
        // A fresh host and home fragment are built on every call, so cases share no screen state.
        TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new DynamicHomeFragment());
        host.findViewById(R.id.searchEdtRL).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.searchEdt)).setText(keyword);
        search.findViewById(button).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        // The tapped button alone decides which results screen opens.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(keyword, intent.getStringExtra("keyword"));
        T results = Robolectric.buildActivity(screen, intent).setup().get();
        // Results load asynchronously, so the helper waits until the list holds exactly the
        // expected rows.
        TestBackend.waitFor(() -> count((ListView) results.findViewById(list)) == rows);
        // and the community home's own lists
        TestBackend.waitForAnswers();
        return results;
    }

    @Test
    public void findsDynamicsAndCommentsOnOne() throws Exception {
        SearchDynamicActivity results = search("人", R.id.searchDynamicTV, SearchDynamicActivity.class, R.id.dynamicLV, 2);
        ListView list = (ListView) results.findViewById(R.id.dynamicLV);
        assertEquals("青禾负责人", text(row(list, 0), R.id.userNameTV));
        assertEquals("有没有人推荐一款好用的绘图板？", text(row(list, 1), R.id.dynamicContentTV));

        // The comment icon on row 1 brings up the page's comment box.
        row(list, 1).findViewById(R.id.commentImgRL).performClick();
        ((EditText) results.findViewById(R.id.commentEdt)).setText("数位板就够");
        results.findViewById(R.id.sendBtn).performClick();
        // Row 1 already has one comment, so the count reaches 2 only once the new comment is saved
        // and the list is refreshed.
        TestBackend.waitFor(() -> ((ListView) row(list, 1).findViewById(R.id.commentLV)).getAdapter().getCount() == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findsCampaignsAndOpensOne() throws Exception {
        SearchCampaignActivity results = search("路演厅", R.id.searchCampaignTV, SearchCampaignActivity.class, R.id.camplaignLV, 3);
        ListView list = (ListView) results.findViewById(R.id.camplaignLV);
        assertEquals("数据产品工作坊", text(row(list, 0), R.id.campaignNameTV));
        row(list, 0).findViewById(R.id.campaignRL1).performClick();
        // The campaign's id goes to the detail screen as the "aid" extra.
        assertEquals("2", shadowOf(results).getNextStartedActivity().getStringExtra("aid"));
    }

    @Test
    public void findsUsersAndOpensOnesPage() throws Exception {
        SearchUserActivity results = search("小", R.id.searchUserTV, SearchUserActivity.class, R.id.userLV, 3);
        ListView list = (ListView) results.findViewById(R.id.userLV);
        assertEquals("小游", text(row(list, 0), R.id.nameTV));
        assertEquals("运营专员", text(row(list, 1), R.id.jobTV));
        // A row tap opens the other-user page with that user's id, which is "5" for the third
        // result.
        row(list, 2).findViewById(R.id.userRL).performClick();
        Intent page = shadowOf(results).getNextStartedActivity();
        assertEquals(OtherUserHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("5", page.getStringExtra("userId"));
    }
}
