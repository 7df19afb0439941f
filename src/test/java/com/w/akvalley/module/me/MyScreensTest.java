/*
 * Opens each screen the Me tab links to, using the intent the tab actually started, and checks
 * what the screen loads: membership status, following and fans lists, campaigns and bills.
 * openFromMeTab chains MeTabTest.meTab, a row click and a full activity setup, so each test signs
 * in first and then waits on the screen's own asynchronous load. Some tests bind adapter rows
 * directly to check that a recycled row drops what the previous item set. Campaign pages are found
 * through the tag FragmentPagerAdapter gives them, which still works after the activity is
 * recreated.
 */
package com.w.akvalley.module.me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.model.StationOrderModel;
import com.w.akvalley.module.account.Steps;
import com.w.akvalley.module.dynamic.campaign.CampaignDetailActivity;
import com.w.akvalley.network.NetWorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static com.w.akvalley.module.dynamic.Community.shown;
import static com.w.akvalley.module.me.MeTabTest.meTab;
import static com.w.akvalley.module.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen the Me tab opens for that row. */
    private static <T extends android.app.Activity> T openFromMeTab(int row, Class<T> screen) throws Exception {
        TestHostActivity host = meTab();
        host.findViewById(row).performClick();
        // The intent the click started is passed to buildActivity, so the screen receives the same
        // extras the Me tab attached.
        return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row, so the text read does not
        // depend on what the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void membershipStatusShowsRoleSpaceAndSinceWhen() throws Exception {
        Steps.signIn("13800000002");
        MyStatusActivity status = openFromMeTab(R.id.stateRL, MyStatusActivity.class);
        assertEquals("会员", text(status, R.id.memberRoleTV));
        assertEquals("创客空间·中关村店", text(status, R.id.spaceTV));
        assertEquals("2024/03/02", text(status, R.id.timeTV));

        // A second sign-in and reopen show that the screen follows the role each load returns; for
        // a visitor the space row is hidden entirely.
        Steps.signIn("13800000001");
        status = openFromMeTab(R.id.stateRL, MyStatusActivity.class);
        assertEquals("游客", text(status, R.id.memberRoleTV));
        assertEquals(View.GONE, status.findViewById(R.id.spaceRL).getVisibility());
    }

    @Test
    public void listsWhoIFollowAndMyFans() throws Exception {
        Steps.signIn("13800000004");
        MyFollowActivity follow = openFromMeTab(R.id.attentionLL, MyFollowActivity.class);
        ListView list = (ListView) follow.findViewById(R.id.userLV);
        // The adapter is set only once the list has arrived, so a non-null adapter is the load
        // signal.
        TestBackend.waitFor(() -> list.getAdapter() != null);
        assertEquals("我的关注", text(follow, R.id.tv_title));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("青禾负责人", row(list, 0, R.id.nameTV));
        assertEquals("星火队长", row(list, 1, R.id.nameTV));
        // The clicked row is freshly bound for position 1, and the page it opens gets that user's
        // id as a String extra.
        list.getAdapter().getView(1, null, list).findViewById(R.id.userRL).performClick();
        Intent page = shadowOf(follow).getNextStartedActivity();
        assertEquals(OtherUserHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("3", page.getStringExtra("userId"));

        Steps.signIn("13800000003");
        // The same activity class serves the fans list; its title and contents follow the row that
        // opened it.
        MyFollowActivity fans = openFromMeTab(R.id.fansLL, MyFollowActivity.class);
        ListView fansList = (ListView) fans.findViewById(R.id.userLV);
        TestBackend.waitFor(() -> fansList.getAdapter() != null);
        assertEquals("我的粉丝", text(fans, R.id.tv_title));
        assertEquals(2, fansList.getAdapter().getCount());
    }

    @Test
    public void aFollowRowReusedForOneWithoutAvatarOrUserKeepsNothingOfTheLast() throws Exception {
        Steps.signIn("13800000004");
        MyFollowActivity follow = openFromMeTab(R.id.attentionLL, MyFollowActivity.class);
        ListView list = (ListView) follow.findViewById(R.id.userLV);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        // The test edits the adapter's model object in place. getView reads it at bind time, so
        // the next bind picks up the change without a notify.
        FollowerUserModel second = (FollowerUserModel) list.getAdapter().getItem(1);
        second.user.avatar = "";
        // Row 0 is bound into a new view first, and the test waits until shown reports -1 for its
        // avatar. Only then is that same view rebound to item 1.
        View view = list.getAdapter().getView(0, null, list);
        TestBackend.waitFor(() -> shown(view, R.id.avatarIV) == -1);
        list.getAdapter().getView(1, view, list);
        // Rebound to an item with an empty avatar, the row must fall back to icon_avatar instead
        // of keeping row 0's picture.
        assertEquals(R.drawable.icon_avatar, shown(view, R.id.avatarIV));

        // With the item's user null, binding must not throw. It clears the name and shows the
        // default avatar, and a click on the row starts nothing.
        second.user = null; // a user since deleted
        list.getAdapter().getView(0, view, list);
        TestBackend.waitFor(() -> shown(view, R.id.avatarIV) == -1);
        list.getAdapter().getView(1, view, list);
        assertEquals("", ((TextView) view.findViewById(R.id.nameTV)).getText().toString());
        assertEquals(R.drawable.icon_avatar, shown(view, R.id.avatarIV));
        view.findViewById(R.id.userRL).performClick();
        assertNull(shadowOf(follow).getNextStartedActivity());
    }

    @Test
    public void listsMyPostedCampaignsAndSaysWhenIJoinedNone() throws Exception {
        Steps.signIn("13800000003");
        MyCampaignActivity campaigns = openFromMeTab(R.id.myCampaignRL, MyCampaignActivity.class);
        // The joined page loads first, and its visible no-campaign text is the signal that the
        // user joined none.
        TestBackend.waitFor(() -> campaigns.findViewById(R.id.noCampaignTV).isShown());
        campaigns.findViewById(R.id.tv_my_rending_campaign).performClick();
        RecyclerView[] posted = new RecyclerView[1];
        // The posted page is the pager's second child, and both the page and its adapter appear
        // asynchronously. The lambda rechecks them on each poll and stores the list in a
        // one-element array, since a lambda can only capture effectively final locals.
        TestBackend.waitFor(() -> {
            View page = ((android.support.v4.view.ViewPager) campaigns.findViewById(R.id.myCampaignViewPager)).getChildAt(1);
            posted[0] = page == null ? null : (RecyclerView) page.findViewById(R.id.myCampaignCustomRecyclerView);
            return posted[0] != null && posted[0].getAdapter() != null;
        });
        assertEquals(2, posted[0].getAdapter().getItemCount());
        // Measuring and laying out with fixed bounds makes the RecyclerView create its children,
        // so getChildAt(0) has a row to click.
        posted[0].measure(0, 0);
        posted[0].layout(0, 0, 1000, 2000);
        posted[0].getChildAt(0).findViewById(R.id.myVenue_itemRL).performClick();
        Intent detail = shadowOf(campaigns).getNextStartedActivity();
        assertEquals(CampaignDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("aid"));
    }

    /** The joined-campaigns page's view, once it is there. */
    private static View joinedPage(MyCampaignActivity campaigns) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", and
        // position 0 is the joined page. The fragment manager restores pages under the same tags
        // after recreation, so this lookup finds the current page where a held reference would be
        // stale. It returns null until the page exists, which callers recheck inside waitFor.
        Fragment page = campaigns.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myCampaignViewPager + ":0");
        return page == null ? null : page.getView();
    }

    private static RecyclerView joinedList(MyCampaignActivity campaigns) {
        View page = joinedPage(campaigns);
        return page == null ? null : (RecyclerView) page.findViewById(R.id.myCampaignCustomRecyclerView);
    }

    @Test
    public void aCampaignJoinedLaterHidesTheNoRecordTextAndThePagesSurviveRecreation() throws Exception {
        Steps.signIn("13800000001");
        ActivityController<MyCampaignActivity> controller = Robolectric.buildActivity(MyCampaignActivity.class).setup();
        TestBackend.waitFor(() -> joinedPage(controller.get()).findViewById(R.id.noCampaignTV).isShown());
        // Joins campaign "3" straight through the network API, outside any screen, so the open
        // screen learns of it only when it reloads.
        signUp("3");
        // Pausing and resuming makes the screen reload, after which the joined list has an adapter
        // and the no-record text is gone.
        controller.pause().resume();
        TestBackend.waitFor(() -> joinedList(controller.get()).getAdapter() != null);
        assertEquals(View.GONE, joinedPage(controller.get()).findViewById(R.id.noCampaignTV).getVisibility());

        // recreate destroys and rebuilds the activity. The restored pages must get their adapters
        // again and still hold the one joined campaign.
        controller.recreate();
        TestBackend.waitFor(() -> joinedList(controller.get()) != null && joinedList(controller.get()).getAdapter() != null);
        // the pages' new requests
        TestBackend.waitForAnswers();
        assertEquals(1, joinedList(controller.get()).getAdapter().getItemCount());
    }

    private static void signUp(String campaign) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the wait below reads.
        boolean[] signedUp = new boolean[1];
        // The type token tells the callback how to parse the body. onFailure does nothing, so a
        // failed sign-up leaves the flag false and the wait never sees it set.
        NetWorkManager.signUpCampaign(campaign, new RequestHttpCallback<StationOrderModel>(new TypeToken<IResponse<StationOrderModel>>() {
        }.getType()) {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void responseSuccess(IResponse<StationOrderModel> response) {
                signedUp[0] = true;
            }
        });
        TestBackend.waitFor(() -> signedUp[0]);
    }

    @Test
    public void listsMyPaidBills() throws Exception {
        Steps.signIn("13800000002");
        // Signing up first adds a campaign bill, which makes up one of the two bills counted
        // below.
        signUp("3");
        MyBillActivity bills = openFromMeTab(R.id.myBillRL, MyBillActivity.class);
        ListView list = (ListView) bills.findViewById(R.id.billLV);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The type line joins the bill's kind and price with two spaces, and the price prints as a
        // double, e.g. "￥0.0" for a free sign-up.
        assertEquals("活动报名  ￥0.0", row(list, 0, R.id.billTypeTV));
        assertEquals("有效期至 2030-06-14 22:00:00", row(list, 0, R.id.billTimeTV));

        Steps.signIn("13800000001");
        MyBillActivity none = openFromMeTab(R.id.myBillRL, MyBillActivity.class);
        // A user with no bills gets the no-records text made visible instead of rows.
        TestBackend.waitFor(() -> none.findViewById(R.id.noCouponsTV).getVisibility() == View.VISIBLE);
    }
}
