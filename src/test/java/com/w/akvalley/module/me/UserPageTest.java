/*
 * Opens other users' home pages against a fresh backend and checks follow and unfollow, the chat a
 * page starts, the status screen and the campaign lists reached from it. page builds the screen
 * from a userId extra and waits for the name to fill. open taps a view, asserts which screen the
 * tap started and builds that screen from the same intent. cards lays out one tab of
 * MyCampaignActivity so its rows exist as children. Each test signs in through Community.signIn
 * before opening any screen.
 */
package com.w.akvalley.module.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.letv.net.RequestHttpCallback;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.chatv2.ChatActivityV2;
import com.w.akvalley.module.dynamic.Community;
import com.w.akvalley.module.dynamic.campaign.CampaignDetailActivity;
import com.w.akvalley.network.NetWorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Another user's page, and the status and campaign screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page as a dynamic's avatar, a search result or an applicant row opens it. */
    private static OtherUserHomePageActivity page(String userId) throws Exception {
        OtherUserHomePageActivity page = Robolectric.buildActivity(OtherUserHomePageActivity.class,
                new Intent().putExtra("userId", userId)).setup().get();
        // The name is filled only once the profile request has answered, so asserting earlier
        // would see empty fields.
        TestBackend.waitFor(() -> text(page, R.id.userNameTV).length() > 0);
        return page;
    }

    private static String text(Activity screen, int id) {
        return Community.text(screen.getWindow().getDecorView(), id);
    }

    /** The screen the tap on view id of from starts. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        // If the tap started nothing, intent is null and the next line throws a
        // NullPointerException rather than failing an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the new screen the extras the tap put in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * tab indexes the fragment manager's list: in the tests below, 0 is the joined tab and 1 the
     * posted tab.
     */
    private static RecyclerView cards(Activity campaigns, int tab) {
        RecyclerView cards = (RecyclerView) ((MyCampaignActivity) campaigns).getSupportFragmentManager().getFragments()
                .get(tab).getView().findViewById(R.id.myCampaignCustomRecyclerView);
        // A measure spec of 0 is UNSPECIFIED, so the height is free. Laying out at 480 × 2000 px
        // makes the RecyclerView create row views; without this, getChildAt returns null.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        cards.layout(0, 0, 480, 2000);
        return cards;
    }

    @Test
    public void followsAndUnfollowsAUserAndOpensAChatWithThem() throws Exception {
        Community.signIn("13800000004");
        OtherUserHomePageActivity page = page("2");
        assertEquals("会员老陈", text(page, R.id.userNameTV));
        assertEquals("会员", text(page, R.id.memberTV));
        assertEquals("创客空间·中关村店", text(page, R.id.userSpaceTV));
        assertEquals("1", text(page, R.id.attentionCountTV));
        assertEquals("2", text(page, R.id.fansCountTV));
        assertEquals("关注", text(page, R.id.followTV));

        // Following flips the label and shows a toast. Reopening user 2's page reads the follow
        // state back from the backend, and a second tap undoes it.
        page.findViewById(R.id.followLL).performClick();
        TestBackend.waitFor(() -> "已关注".equals(text(page, R.id.followTV)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", text(page("2"), R.id.followTV));
        page.findViewById(R.id.followLL).performClick();
        TestBackend.waitFor(() -> "关注".equals(text(page, R.id.followTV)));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.chatLL).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivityV2.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the user's phone number, with their display name as nickname.
        assertEquals("13800000002", chat.getStringExtra("username"));
        assertEquals("会员老陈", chat.getStringExtra("nickname"));
        assertEquals(View.GONE, page("4").findViewById(R.id.bottomRL).getVisibility());
    }

    @Test
    public void statusShowsTheRoleTheSpaceOnlyWhenThereIsOneAndTheDate() throws Exception {
        Community.signIn("13800000004");
        MyStatusActivity member = open(page("2"), R.id.stateRL, MyStatusActivity.class);
        assertEquals("会员", text(member, R.id.memberRoleTV));
        assertEquals("创客空间·中关村店", text(member, R.id.spaceTV));
        assertEquals("2024/03/02", text(member, R.id.timeTV));

        // User 1 is a visitor, so the role reads 游客 and the whole space row is hidden, not just
        // left blank.
        MyStatusActivity visitor = open(page("1"), R.id.stateRL, MyStatusActivity.class);
        assertEquals("游客", text(visitor, R.id.memberRoleTV));
        assertEquals(View.GONE, visitor.findViewById(R.id.spaceRL).getVisibility());
    }

    @Test
    public void aUsersPostedCampaignsOpenFromTheirPage() throws Exception {
        Community.signIn("13800000002");
        MyCampaignActivity campaigns = open(page("3"), R.id.campaignRL, MyCampaignActivity.class);
        // User 3 has joined nothing, so the first tab ends up showing its empty notice.
        assertEquals("参加的活动", text(campaigns, R.id.tv_my_all_campaign));
        assertEquals("活动", text(campaigns, R.id.tv_title));
        View joined = campaigns.getSupportFragmentManager().getFragments().get(0).getView();
        TestBackend.waitFor(() -> joined.findViewById(R.id.noCampaignTV).getVisibility() == View.VISIBLE);

        campaigns.findViewById(R.id.tv_my_rending_campaign).performClick();
        // cards runs inside the wait, so each poll rereads the fragment list and lays the list out
        // again. The adapter appears only after the posted tab's request answers.
        TestBackend.waitFor(() -> cards(campaigns, 1).getAdapter() != null);
        RecyclerView posted = cards(campaigns, 1);
        assertEquals(2, posted.getAdapter().getItemCount());
        assertEquals("周五桌游夜", Community.text(posted.getChildAt(0), R.id.campaignNameTV));
        assertEquals("已通过 · 2人报名", Community.text(posted.getChildAt(1), R.id.tv_status));
        // The second posted card is campaign 1, so its detail screen is started with aid "1".
        posted.getChildAt(1).findViewById(R.id.myVenue_itemRL).performClick();
        Intent detail = shadowOf(campaigns).getNextStartedActivity();
        assertEquals(CampaignDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("aid"));
    }

    @Test
    public void myJoinedCampaignsNewestSignUpFirst() throws Exception {
        Community.signIn("13800000004");
        // Signing up for campaign 3 first makes it the newest sign-up, so it heads the joined list
        // ahead of the older one.
        Community.send(cb -> NetWorkManager.signUpCampaign("3", (RequestHttpCallback) cb));
        // With no userId extra, the screen lists the signed-in user's own campaigns.
        MyCampaignActivity campaigns = Robolectric.buildActivity(MyCampaignActivity.class, new Intent()).setup().get();
        assertEquals("我参加的活动", text(campaigns, R.id.tv_my_all_campaign));
        TestBackend.waitFor(() -> cards(campaigns, 0).getAdapter() != null);
        RecyclerView joined = cards(campaigns, 0);
        assertEquals(2, joined.getAdapter().getItemCount());
        assertEquals("周五桌游夜", Community.text(joined.getChildAt(0), R.id.campaignNameTV));
        assertEquals("硬件创业分享会", Community.text(joined.getChildAt(1), R.id.campaignNameTV));
    }
}
