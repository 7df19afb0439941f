/*
 * Drives the team screens through Robolectric against a backend started before each test and
 * stopped after it. One test walks from the team grid into a team's detail, and from there to a
 * member's home page and the own-team screen, checking the Intent each click starts. The other
 * test serves a two-photo detail from a separate fake server and checks that the photo pager makes
 * no turn once the activity is destroyed. Each step that needs a network answer first waits for an
 * adapter to be set, then lays the window out so that rows exist before getChildAt reads them.
 */
package com.w.akvalley.module.space;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.module.me.MyTeamActivity;
import com.w.akvalley.module.me.OtherUserHomePageActivity;
import com.w.akvalley.module.space.team.TeamActivity;
import com.w.akvalley.module.space.team.TeamDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    /**
     * Assigned anew in every setUp and stopped in tearDown, so no test reuses another's backend.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Signs in as a seeded user before any activity is built, so every screen below opens with
        // that session.
        SignIn.as("13800000002");
    }

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so a failed test still stops its backend.
        server.stop();
    }

    @Test
    public void browsesTeamsAndOnesDetail() throws Exception {
        // setup() takes the activity through create, start and resume, so its requests are already
        // under way when the grid is looked up.
        final TeamActivity teams = Robolectric.buildActivity(TeamActivity.class).setup().get();
        final GridView grid = (GridView) teams.findViewById(R.id.gv_team);
        // The test takes a non-null adapter as the sign that the team list is in; reading getCount
        // before this would throw a NullPointerException.
        TestBackend.waitFor(() -> grid.getAdapter() != null);
        // Without a measure and layout pass the GridView has no child views, and getChildAt(0)
        // below would return null.
        Ui.layout(teams);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.img_team).performClick();
        // getNextStartedActivity removes and returns the oldest Intent the shadow recorded, so
        // later calls see only activities started after this one.
        Intent open = shadowOf(teams).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("teamId"));

        // The detail is built from the very Intent the grid started, so it receives the teamId
        // extra the click put in.
        final TeamDetailActivity team = Robolectric.buildActivity(TeamDetailActivity.class, open).setup().get();
        final ListView members = (ListView) team.findViewById(R.id.teamMemberLV);
        TestBackend.waitFor(() -> members.getAdapter() != null);
        Ui.layout(team);
        assertEquals("星火工作室", ((TextView) team.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("智能硬件创业团队，专注家用传感器。", ((TextView) team.findViewById(R.id.teamDespTV)).getText().toString());
        assertEquals(1, ((ViewPager) team.findViewById(R.id.vp)).getAdapter().getCount());
        // the header, then the leader and the member
        assertEquals(3, members.getAdapter().getCount());
        // Position 0 is the header and position 1 the leader, so position 2 is the member checked
        // here.
        View member = members.getChildAt(2);
        assertEquals("阿琳", ((TextView) member.findViewById(R.id.mumberNameTV)).getText().toString());
        assertEquals("前端工程师", ((TextView) member.findViewById(R.id.despTV)).getText().toString());
        // The click goes to the row's container view, and the started Intent must target the user
        // home page with the member's id.
        member.findViewById(R.id.teamMemberRL).performClick();
        Intent user = shadowOf(team).getNextStartedActivity();
        assertEquals(OtherUserHomePageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("4", user.getStringExtra("userId"));
        // The right-hand view of the title bar leads to the own-team screen.
        team.findViewById(R.id.tv_right).performClick();
        assertEquals(MyTeamActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingATeamsDetailStopsItsCarousel() throws Exception {
        // the seeded teams have one photo each, which a carousel never turns from
        HttpServer fake = FakeServer.serve("/team/detail/1", "{\"name\":\"星火工作室\",\"photos\":[\"a.png\",\"b.png\"]}");
        // The finally block stops the fake server even if an assertion fails, so it is not left
        // serving after the test.
        try {
            ActivityController<TeamDetailActivity> controller = Robolectric.buildActivity(TeamDetailActivity.class,
                    new Intent().putExtra("teamId", "1")).setup();
            final ViewPager photos = (ViewPager) controller.get().findViewById(R.id.vp);
            TestBackend.waitFor(() -> photos.getAdapter() != null);
            assertEquals(2, photos.getAdapter().getCount());
            // The activity goes through pause, stop and destroy in that order, as it would when
            // the user leaves; the pager is then examined on its own.
            controller.pause().stop().destroy();
            // The counter is taken only after destroy, so only turns made after the activity is
            // gone are counted.
            int[] turns = SpaceHomeTest.turns(photos);
            // the carousel would turn a page every 3 s
            Thread.sleep(3500);
            // The real sleep passes the 3 s interval, and idling the main looper then runs
            // whatever became due; a count of zero shows that no turn ran.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, turns[0]);
        } finally {
            fake.stop(0);
        }
    }
}
