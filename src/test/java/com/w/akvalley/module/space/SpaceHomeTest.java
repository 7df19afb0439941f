/*
 * Robolectric tests for the home tab fragment hosted in TestHostActivity: its banner carousel,
 * team grid, tiles whose targets depend on the signed-in user, the team-code dialog, and what a
 * rebuild does to the embedded company list and the carousel. home signs in, shows the fragment,
 * waits until banners, teams and the embedded company rows are in, then lays out so children can
 * be clicked. started taps a view and returns the class of the activity it launched. turns counts
 * page changes and is shared with the browse tests; readModel reads the dialog's private model
 * field by reflection to tell whether its profile has loaded. One test serves its own carousel
 * answer through FakeServer.
 */
package com.w.akvalley.module.space;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.base.WebViewActivity;
import com.w.akvalley.module.me.BuyMemberCardActivity;
import com.w.akvalley.module.space.help.HelpActivity;
import com.w.akvalley.module.space.station.StationActivity;
import com.w.akvalley.module.space.team.TeamActivity;
import com.w.akvalley.module.space.team.TeamDetailActivity;
import com.w.akvalley.module.space.venue.VenueListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpaceHomeTest {
    /**
     * Started fresh for every test and kept so tearDown can stop it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test starts its own backend.
        server.stop();
    }

    /**
     * Each test signs in with the number that decides which tiles and targets it sees.
     */
    private static TestHostActivity home(String tel) throws Exception {
        SignIn.as(tel);
        final TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new SpaceFragment());
        final GridView teams = (GridView) host.findViewById(R.id.gv_team);
        final ViewPager banner = (ViewPager) host.findViewById(R.id.vp);
        // and the rows of the company list embedded under the tiles
        TestBackend.waitFor(() -> teams.getAdapter() != null && banner.getAdapter() != null
                && host.findViewById(R.id.serviceLL) != null && ((ViewGroup) host.findViewById(R.id.serviceLL)).getChildCount() > 0);
        // Lays out so the grid and pager have child views to click.
        Ui.layout(host);
        return host;
    }

    /**
     * Consumes the recorded start; if the click started nothing, getComponent() is reached on null
     * and throws.
     */
    private static String started(TestHostActivity host, int id) {
        host.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aVisitorSeesBannersTeamsAndTheVisitTile() throws Exception {
        TestHostActivity host = home("13800000001");
        ViewPager banner = (ViewPager) host.findViewById(R.id.vp);
        // Two banners give two dots, one per page.
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) host.findViewById(R.id.dotLL)).getChildCount());
        // The first banner's link is an in-app keyword that opens membership purchase; the second
        // is a URL, opened in WebViewActivity with its url and name.
        banner.getChildAt(0).performClick();
        assertEquals(BuyMemberCardActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        banner.getChildAt(1).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/", web.getStringExtra("url"));
        assertEquals("春季创业沙龙", web.getStringExtra("name"));

        GridView teams = (GridView) host.findViewById(R.id.gv_team);
        assertEquals(2, teams.getAdapter().getCount());
        // Tapping grid child 1's image opens the second team, whose id is "2".
        teams.getChildAt(1).findViewById(R.id.img_team).performClick();
        Intent team = shadowOf(host).getNextStartedActivity();
        assertEquals(TeamDetailActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("2", team.getStringExtra("teamId"));

        // For this user the help tile reads as a visit booking and starts ReserveSpaceActivity.
        assertEquals("预约参访", ((TextView) host.findViewById(R.id.tv_help)).getText().toString());
        assertEquals(ReserveSpaceActivity.class.getName(), started(host, R.id.rl_help));
        assertEquals(SpaceActivity.class.getName(), started(host, R.id.rl_space));
        assertEquals(StationActivity.class.getName(), started(host, R.id.rl_station));
        assertEquals(TeamActivity.class.getName(), started(host, R.id.img_more));
    }

    @Test
    public void aTeamMemberGetsHelpAndTheVenueList() throws Exception {
        // This user belongs to a team, so the help tile is labelled and targets help, and the
        // venue tile opens the list.
        TestHostActivity host = home("13800000004");
        assertEquals("帮助", ((TextView) host.findViewById(R.id.tv_help)).getText().toString());
        assertEquals(HelpActivity.class.getName(), started(host, R.id.rl_help));
        host.findViewById(R.id.rl_site).performClick();
        Intent venues = shadowOf(host).getNextStartedActivity();
        assertEquals(VenueListActivity.class.getName(), venues.getComponent().getClassName());
        // type_space 1 is read back with default 0, so 1 can only come from the extra.
        assertEquals(1, venues.getIntExtra("type_space", 0));
    }

    @Test
    public void aVisitorJoinsATeamWithItsCodeFromTheVenueTile() throws Exception {
        TestHostActivity host = home("13800000001");
        host.findViewById(R.id.rl_site).performClick();
        // A user with no team is refused the venue list with a toast and gets the team-code
        // dialog.
        assertEquals("入驻团队才可以预约", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the dialog sends the code with the profile it loads when it opens
        TestBackend.waitFor(() -> readModel(dialog) != null);

        // An empty code is rejected on the spot with a toast.
        dialog.findViewById(R.id.memberBtn).performClick();
        assertEquals("团队码不能为空", ShadowToast.getTextOfLatestToast());
        EditText code = (EditText) dialog.findViewById(R.id.et_code);
        // An unknown code goes to the server; its error toast arrives later and the dialog stays
        // open.
        code.setText("NOPE");
        dialog.findViewById(R.id.memberBtn).performClick();
        TestBackend.waitFor(() -> "团队码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // A valid code closes the dialog, and reading the sign-in again shows team "1".
        code.setText("XH2024");
        dialog.findViewById(R.id.memberBtn).performClick();
        TestBackend.waitFor(() -> !dialog.isShowing());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SignIn.as("13800000001").team.id);
    }

    @Test
    public void aNullBannerAmongTheOthersIsLeftOut() throws Exception {
        // The first carousel element is null; two pages and two dots show it was dropped, not
        // shown blank.
        HttpServer fake = FakeServer.serve("/carousel", "[null,{\"id\":\"1\",\"name\":\"开通会员\",\"link\":\"go_order_membership\"},"
                + "{\"id\":\"2\",\"name\":\"春季创业沙龙\",\"link\":\"https://example.com/\"}]");
        try {
            TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
            host.show(new SpaceFragment());
            final ViewPager banner = (ViewPager) host.findViewById(R.id.vp);
            TestBackend.waitFor(() -> banner.getAdapter() != null);
            Ui.layout(host);
            assertEquals(2, banner.getAdapter().getCount());
            assertEquals(2, ((LinearLayout) host.findViewById(R.id.dotLL)).getChildCount());
            // Moves to page 1 and lays out again, so the second banner has a child view to click.
            banner.setCurrentItem(1);
            Ui.layout(host);
            banner.getChildAt(1).performClick();
            assertEquals("春季创业沙龙", shadowOf(host).getNextStartedActivity().getStringExtra("name"));
            // the team and company lists, which this backend answers empty, before it stops
            TestBackend.waitForAnswers();
        } finally {
            // stop(0) in finally shuts the server at once, even when an assertion above failed.
            fake.stop(0);
        }
    }

    @Test
    public void aRebuiltHomeEmbedsTheCompanyListOnceAndStopsTheOldCarousel() throws Exception {
        // Signing in before the host is built keeps the rebuilt fragment on the same user.
        SignIn.as("13800000001");
        ActivityController<TestHostActivity> controller = Robolectric.buildActivity(TestHostActivity.class).setup();
        controller.get().show(new SpaceFragment());
        final ViewPager old = (ViewPager) controller.get().findViewById(R.id.vp);
        TestBackend.waitFor(() -> old.getAdapter() != null);
        // e.g. the screen turns: the fragment is rebuilt from the saved state
        controller.recreate();
        // The counter is added to the old pager after the rebuild, so it only sees turns the old
        // carousel makes afterwards.
        int[] oldTurns = turns(old);
        final ViewPager banner = (ViewPager) controller.get().findViewById(R.id.vp);
        TestBackend.waitFor(() -> banner.getAdapter() != null);
        // rl_third holds exactly one child: the company list is embedded once, not added again by
        // the rebuilt fragment.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.rl_third)).getChildCount());
        // a carousel turns a page every 3 s: the new one does, the old one no more
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        // The new carousel turned once, from page 0 to page 1.
        assertEquals(1, banner.getCurrentItem());
        assertEquals(0, oldTurns[0]);
    }

    /** Counts the pages that pager turns to from now on. */
    static int[] turns(ViewPager pager) {
        // A one-element array lets the anonymous listener increment a count the caller reads; a
        // local int could not be changed from inside it.
        final int[] turns = {0};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                turns[0]++;
            }
        });
        return turns;
    }

    @Test
    public void aCodeSentBeforeTheDialogsProfileLoadsStillJoinsTheTeam() throws Exception {
        TestHostActivity host = home("13800000001");
        host.findViewById(R.id.rl_site).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Null right after the dialog opens, so the code below is sent before the profile has
        // loaded.
        assertNull(readModel(dialog));
        ((EditText) dialog.findViewById(R.id.et_code)).setText("XH2024");
        dialog.findViewById(R.id.memberBtn).performClick();
        // The join still succeeds and closes the dialog.
        TestBackend.waitFor(() -> !dialog.isShowing());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SignIn.as("13800000001").team.id);
    }

    private static Object readModel(Dialog dialog) throws Exception {
        // getDeclaredField searches only the dialog's own concrete class, not its superclasses,
        // and throws NoSuchFieldException if there is no field of that name.
        java.lang.reflect.Field model = dialog.getClass().getDeclaredField("model");
        // Needed to read the field if it is private.
        model.setAccessible(true);
        return model.get(dialog);
    }
}
