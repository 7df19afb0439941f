/*
 * Checks the screen listing a user's dynamics under Robolectric against a local test backend. One
 * case signs in, publishes a dynamic through the network layer first, and then checks the own-list
 * title, the rows and a like. The other opens another user's page, follows its dynamics entry and
 * checks that user's list and title.
 */
package com.w.akvalley.module.dynamic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.module.me.OtherUserHomePageActivity;
import com.w.akvalley.network.NetWorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static com.w.akvalley.module.dynamic.Community.count;
import static com.w.akvalley.module.dynamic.Community.row;
import static com.w.akvalley.module.dynamic.Community.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserDynamicTest {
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
     * Counts the entries in a row's liker strip through its adapter.
     */
    private static int likers(ListView list, int position) {
        return ((RecyclerView) row(list, position).findViewById(R.id.likeCustomRecyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void myDynamicsListAndALikeReloadsThem() throws Exception {
        Community.signIn("13800000004");
        // The extra dynamic is published before the screen is built, so the list holds 2 rows with
        // the new one first.
        Community.send(cb -> NetWorkManager.publishDynamic("新工位到了", "1", null, cb));
        UserDynamicActivity mine = Robolectric.buildActivity(UserDynamicActivity.class, new Intent()).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.dynamicLV);
        TestBackend.waitFor(() -> count(list) == 2);
        assertEquals("我的动态", text(mine.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("新工位到了", text(row(list, 0), R.id.dynamicContentTV));
        // Before the like, row 1 shows one liker.
        assertEquals(1, likers(list, 1));

        row(list, 1).findViewById(R.id.likeImgRL).performClick();
        // The like makes the list reload, and row 1 then shows two likers, the existing one and
        // the signed-in user.
        TestBackend.waitFor(() -> likers(list, 1) == 2);
    }

    @Test
    public void aUsersDynamicsOpenFromTheirPage() throws Exception {
        Community.signIn("13800000002");
        OtherUserHomePageActivity page = Robolectric.buildActivity(OtherUserHomePageActivity.class,
                new Intent().putExtra("userId", "7")).setup().get();
        // The page's profile loads asynchronously, and a non-empty name means it has arrived.
        TestBackend.waitFor(() -> text(page.getWindow().getDecorView(), R.id.userNameTV).length() > 0);
        // The dynamics entry starts UserDynamicActivity with extras that give it user 7's list and
        // title.
        page.findViewById(R.id.dynamicLL).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();

        UserDynamicActivity theirs = Robolectric.buildActivity(UserDynamicActivity.class, intent).setup().get();
        ListView list = (ListView) theirs.findViewById(R.id.dynamicLV);
        TestBackend.waitFor(() -> count(list) == 1);
        assertEquals("青禾负责人的动态", text(theirs.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("青禾招前端一名，欢迎来张江店聊聊。", text(row(list, 0), R.id.dynamicContentTV));
    }
}
