/*
 * Checks the main screen's bottom tabs under Robolectric against a local test backend, signed in
 * as one account. The shown helper finds the single fragment visible in the content frame and
 * fails if there are two. The test taps four tabs in turn, waits for each screen and checks that
 * its tab is selected. It then taps the middle tab, which opens the team screen instead of
 * switching the fragment.
 */
package com.w.akvalley.module.main;

import android.support.v4.app.Fragment;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.module.account.Steps;
import com.w.akvalley.chatv2.ChatFrangment;
import com.w.akvalley.module.dynamic.DynamicHomeFragment;
import com.w.akvalley.module.me.MeFragment;
import com.w.akvalley.module.space.SpaceFragment;
import com.w.akvalley.module.space.team.TeamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static com.w.akvalley.module.account.Steps.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The one tab fragment on show. */
    private static Fragment shown(MainActivity main) {
        // Asserts that no more than one fragment in the content frame is visible; hidden tab
        // fragments are skipped.
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content_frame && !f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void theFiveTabsShowTheirScreensAndTheTeamTabOpensTeams() throws Exception {
        Steps.signIn("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestBackend.waitFor(() -> shown(main) instanceof SpaceFragment);
        assertTrue(main.findViewById(R.id.ll_bottom_one).isSelected());

        // These are parallel arrays: each tab is paired with the fragment class it should show.
        // The order ends on tab one, so the space screen is showing before the team tab is tapped.
        int[] tabs = {R.id.ll_bottom_two, R.id.ll_bottom_four, R.id.ll_bottom_five, R.id.ll_bottom_one};
        Class<?>[] screens = {DynamicHomeFragment.class, ChatFrangment.class, MeFragment.class, SpaceFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Class<?> screen = screens[i];
            // Tab switches may be applied asynchronously, so the test waits for the fragment
            // before checking the selection.
            TestBackend.waitFor(() -> screen.isInstance(shown(main)));
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        main.findViewById(R.id.ll_bottom_three).performClick();
        opened(TeamActivity.class);
        // Opening teams leaves the space fragment on show and tab one still selected.
        assertTrue(shown(main) instanceof SpaceFragment);
        assertTrue(main.findViewById(R.id.ll_bottom_one).isSelected());
        // the tabs' own requests
        TestBackend.waitForAnswers();
    }
}
