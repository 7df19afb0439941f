/*
 * Robolectric tests of the campaign screens, run against a backend taken from TestBackend.start()
 * before each test and stopped after it; each test first signs a seeded user in through
 * Community.signIn. They cover the city campaign list shown in a host activity and its city
 * surviving recreation. They also cover free and paid sign-up, the paid one through the payment
 * library's PaymentActivity result, and the applicants list with reuse of its rows. The address
 * map with its marker, the photo pager that must stop once the detail is destroyed, and ended or
 * id-less campaigns are tested too. Views are read through Community helpers and launched screens
 * through the Robolectric shadows.
 */
package com.w.akvalley.module.dynamic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.module.dynamic.campaign.CampaignDetailActivity;
import com.w.akvalley.module.dynamic.campaign.CampaignFragment;
import com.w.akvalley.module.dynamic.campaign.CampaignUserActivity;
import com.w.akvalley.module.dynamic.campaign.MyMapViewActivity;
import com.w.akvalley.module.me.OtherUserHomePageActivity;
import com.w.akvalley.network.NetWorkManager;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

import backend.BackendServer;

import static com.w.akvalley.module.dynamic.Community.count;
import static com.w.akvalley.module.dynamic.Community.row;
import static com.w.akvalley.module.dynamic.Community.shown;
import static com.w.akvalley.module.dynamic.Community.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    /**
     * Set in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The detail screen as a campaign row opens it. */
    private CampaignDetailActivity detail(String aid) throws Exception {
        // The campaign id goes in the aid extra, as a row click sends it.
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class,
                new Intent().putExtra("aid", aid)).setup().get();
        // An empty name means the detail has not loaded yet; waiting for text gives every caller a
        // filled screen.
        TestBackend.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.campaignNameTV).length() > 0);
        return detail;
    }

    private static String signUpLabel(Activity detail) {
        // The label carries both the sign-up state and, for paid campaigns, the price, so tests
        // compare its full text.
        return text(detail.getWindow().getDecorView(), R.id.signUpTV);
    }

    @Test
    public void listsTheCitysCampaignsOpensOneAndKeepsPublishingToTeams() throws Exception {
        Community.signIn("13800000001");
        TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        // The fragment gets its city directly and is shown in a host activity, with no real parent
        // screen.
        host.show(new CampaignFragment("北京"));
        ListView list = (ListView) host.findViewById(R.id.camplaignLV);
        // Beijing's seeded data gives three list entries; the first campaign is read at position 1
        // and the second at position 2.
        TestBackend.waitFor(() -> count(list) == 3);
        View first = row(list, 1);
        assertEquals("硬件创业分享会", text(first, R.id.campaignNameTV));
        assertEquals("2人报名", text(first, R.id.campaignEnrollmentTV));
        // Start and end are shown as month-day hour:minute, with no year, joined by the range
        // word.
        assertEquals("06-01 14:00 至 06-01 17:00", text(first, R.id.campaignTimeTV));
        assertEquals("新春联欢会", text(row(list, 2), R.id.campaignNameTV));

        // Clicking the row opens the detail with that campaign's id 1 in the aid extra.
        first.findViewById(R.id.campaignRL1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CampaignDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("aid"));

        // This user is not a team account, so publishing is refused with a toast and nothing is
        // launched.
        host.findViewById(R.id.addDynamicIV).performClick();
        assertEquals("只有团队用户才能发布活动", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aRecreatedListKeepsItsCity() throws Exception {
        Community.signIn("13800000001");
        ActivityController<TestHostActivity> host = Robolectric.buildActivity(TestHostActivity.class).setup();
        CampaignFragment campaigns = new CampaignFragment("北京");
        host.get().show(campaigns);
        TestBackend.waitFor(() -> count((ListView) host.get().findViewById(R.id.camplaignLV)) == 3);
        // refresh switches the shown fragment to Shanghai, whose list has one campaign.
        campaigns.refresh("上海");
        TestBackend.waitFor(() -> count((ListView) host.get().findViewById(R.id.camplaignLV)) == 1);

        // After recreation the list must reload for the last city shown, Shanghai, not the Beijing
        // passed to the constructor.
        host.recreate(); // e.g. the screen turned
        ListView list = (ListView) host.get().findViewById(R.id.camplaignLV);
        // Waiting for any rows and then requiring exactly one fails if Beijing's three campaigns
        // come back instead.
        TestBackend.waitFor(() -> count(list) > 0);
        assertEquals(1, count(list));
        assertEquals("数据产品工作坊", text(row(list, 0), R.id.campaignNameTV));
    }

    @Test
    public void signsUpForAFreeCampaign() throws Exception {
        Community.signIn("13800000002");
        CampaignDetailActivity detail = detail("3");
        // Campaign 3 is free, so the label has no price, and nobody has joined yet, so the
        // applicants row is hidden.
        assertEquals("立即报名", signUpLabel(detail));
        assertEquals(View.GONE, detail.findViewById(R.id.applicantRL).getVisibility());

        detail.findViewById(R.id.signUpRL).performClick();
        // The label change marks the completed sign-up; the button is then disabled so the user
        // cannot join twice.
        TestBackend.waitFor(() -> "已报名".equals(signUpLabel(detail)));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.signUpRL).isEnabled());
        // A freshly loaded detail shows one applicant, so the sign-up reached the backend and not
        // only this screen.
        assertEquals("已报名 1人", text(detail("3").getWindow().getDecorView(), R.id.applicantCountTV));
    }

    @Test
    public void aPaidCampaignGoesThroughPingppAndJoinsOnlyWhenPaid() throws Exception {
        Community.signIn("13800000004");
        CampaignDetailActivity detail = detail("2");
        // Campaign 2 costs 50.0, and the price is appended to the sign-up label.
        assertEquals("立即报名 ￥50.0", signUpLabel(detail));

        detail.findViewById(R.id.signUpRL).performClick();
        // The payment dialog appears only after a server answer, so the test waits until a dialog
        // holding the pay tip exists.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_tip) != null);
        assertEquals("需支付 ￥50.0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_pay_tip));
        ShadowDialog.getLatestDialog().findViewById(R.id.wechatPayRL).performClick();
        // peek does not consume the for-result launch; the intent itself is then taken from the
        // started list.
        TestBackend.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        // The payment screen, built from the app's own intent, hands back whatever result it set
        // itself; the detail treats that as a cancelled payment and the label keeps the price.
        shadowOf(detail).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("立即报名 ￥50.0", signUpLabel(detail));

        // A result carrying pay_result success is what makes the detail join: the toast, label and
        // button state all change.
        shadowOf(detail).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已报名", signUpLabel(detail));
        assertFalse(detail.findViewById(R.id.signUpRL).isEnabled());
    }

    @Test
    public void theApplicantsListOpensFromTheDetail() throws Exception {
        Community.signIn("13800000002");
        CampaignDetailActivity detail = detail("1");
        // User 2 has already joined campaign 1, which has two applicants.
        assertEquals("已报名", signUpLabel(detail));
        assertEquals("已报名 2人", text(detail.getWindow().getDecorView(), R.id.applicantCountTV));

        detail.findViewById(R.id.applicantRL).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The applicants reach the users screen in its launch intent, so its rows are counted with
        // no wait for the network.
        CampaignUserActivity users = Robolectric.buildActivity(CampaignUserActivity.class, intent).setup().get();
        ListView list = (ListView) users.findViewById(R.id.userLV);
        assertEquals(2, count(list));
        assertEquals("会员老陈", text(row(list, 0), R.id.nameTV));
        // Sign-up times are shown as month-day hour:minute.
        assertEquals("04-06 12:00", text(row(list, 1), R.id.userTimeTV));

        // Clicking the second applicant opens that user's home page with user id 4.
        row(list, 1).findViewById(R.id.userRL).performClick();
        Intent page = shadowOf(users).getNextStartedActivity();
        assertEquals(OtherUserHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("4", page.getStringExtra("userId"));
    }

    @Test
    public void anApplicantRowReusedForOneWithoutAvatarOrUserKeepsNothingOfTheLast() throws Exception {
        Community.signIn("13800000002");
        CampaignDetailActivity detail = detail("1");
        detail.findViewById(R.id.applicantRL).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ArrayList<FollowerUserModel> applicants = (ArrayList<FollowerUserModel>) intent.getSerializableExtra("userInfoModels");
        // The second applicant loses its avatar, and a third entry with no user is added, copying
        // a real sign-up time.
        applicants.get(1).user.avatar = "";
        FollowerUserModel gone = new FollowerUserModel(); // a user since deleted
        gone.createAt = applicants.get(1).createAt;
        applicants.add(gone);
        CampaignUserActivity users = Robolectric.buildActivity(CampaignUserActivity.class,
                intent.putExtra("userInfoModels", applicants)).setup().get();
        ListView list = (ListView) users.findViewById(R.id.userLV);
        View view = row(list, 0);
        // Row 0's view is captured, and the test waits for its avatar state to settle before
        // reusing the view.
        TestBackend.waitFor(() -> shown(view, R.id.avatarIV) == -1);

        // Binding the avatar-less applicant into a view that already showed an avatar must put
        // back the placeholder icon and not keep the old image.
        Community.items(list).getView(1, view, list);
        assertEquals(R.drawable.icon_avatar, shown(view, R.id.avatarIV));
        // Rebinding row 0 must bring back the state the row first reached.
        Community.items(list).getView(0, view, list);
        TestBackend.waitFor(() -> shown(view, R.id.avatarIV) == -1);
        // The user-less entry must clear the name, show the placeholder and make the row click
        // launch nothing.
        Community.items(list).getView(2, view, list);
        assertEquals("", text(view, R.id.nameTV));
        assertEquals(R.drawable.icon_avatar, shown(view, R.id.avatarIV));
        view.findViewById(R.id.userRL).performClick();
        assertNull(shadowOf(users).getNextStartedActivity());
    }

    @Test
    public void theAddressOpensTheMapWithAMarkerThere() throws Exception {
        Community.signIn("13800000002");
        CampaignDetailActivity detail = detail("1");
        // The visible arrow marks the address as something that can be opened.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.addressArrowIV).getVisibility());

        detail.findViewById(R.id.addressRL).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityController<MyMapViewActivity> screen = Robolectric.buildActivity(MyMapViewActivity.class, intent).setup();
        MyMapViewActivity map = screen.get();
        MapView view = (MapView) map.findViewById(R.id.bmapView);
        // The map gets exactly one marker, at the campaign's coordinates to within 1e-9, using the
        // marker icon.
        assertEquals(1, view.getMap().getMarkers().size());
        MarkerOptions marker = view.getMap().getMarkers().get(0);
        assertEquals(39.983, marker.getPosition().latitude, 1e-9);
        assertEquals(116.316, marker.getPosition().longitude, 1e-9);
        assertEquals(R.drawable.icon_marka, marker.getIcon().getResourceId());
        // Zoom 12 is compared exactly, and the camera target must be the marker's own position
        // object, not an equal copy.
        assertEquals(12f, view.getMap().getMapStatus().zoom, 0f);
        assertTrue(view.getMap().getMapStatus().target == marker.getPosition());

        // A one-element array lets the anonymous callback count pauses.
        final int[] pauses = {0};
        // Callbacks registered on the activity itself report only this activity's lifecycle.
        map.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                pauses[0]++;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Pausing through the controller must reach the activity's pause exactly once.
        screen.pause();
        assertEquals(1, pauses[0]);
    }

    @Test
    public void theDetailsPhotosTurnEveryThreeSecondsOnlyWhileItIsOpen() throws Exception {
        Community.signIn("13800000003");
        // A start date of tomorrow keeps the new campaign from counting as ended.
        String day = LocalDate.now().plusDays(1).toString();
        // Community.send runs the publish request with its callback; the new campaign with two
        // photos is then opened as id 5.
        Community.send(cb -> NetWorkManager.publishCampaign("北京", "读书会", "两张照片", day + " 10:00", day + " 12:00",
                "三楼", new String[]{"book-1.png", "book-2.png"}, cb));
        ActivityController<CampaignDetailActivity> detail = Robolectric.buildActivity(CampaignDetailActivity.class,
                new Intent().putExtra("aid", "5")).setup();
        ViewPager photos = (ViewPager) detail.get().findViewById(R.id.vp);
        // Reaching page 1 shows the photos turned at least once while the screen was open.
        TestBackend.waitFor(() -> photos.getCurrentItem() == 1);

        // The screen is destroyed, then the test sleeps 3.5 s, past one three-second turn, and
        // runs the queued main-looper work; the pager must stay on page 1.
        detail.pause().stop().destroy();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, photos.getCurrentItem());
    }

    @Test
    public void anEndedCampaignCannotBeJoinedAndNoIdLoadsNothing() throws Exception {
        Community.signIn("13800000002");
        CampaignDetailActivity ended = detail("4");
        // Campaign 4 has ended, so the label shows the expired text and the button is disabled.
        assertEquals("已过期", signUpLabel(ended));
        assertFalse(ended.findViewById(R.id.signUpRL).isEnabled());

        // Without an aid extra the screen shows the empty-id toast and loads nothing, leaving the
        // name blank.
        CampaignDetailActivity none = Robolectric.buildActivity(CampaignDetailActivity.class, new Intent()).setup().get();
        assertEquals("活动编号为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(none.getWindow().getDecorView(), R.id.campaignNameTV));
    }
}
