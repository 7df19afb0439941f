/*
 * Covers the team screen as reached from the Me tab and from a team's page: the leader's code,
 * copying it, the remaining-places tip, removing a member, leaving, and the leader's refusals.
 * myTeam signs in and loads the Me tab until the name shows, so the tab knows the user before its
 * team row is tapped. It then opens the screen with the intent that tap started, waits for the
 * member adapter and lays the screen out so member rows exist. Membership changes are confirmed
 * against the backend by signing in again with SignIn.as and reading the team it returns.
 */
package com.w.akvalley.module.me;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.module.space.SignIn;
import com.w.akvalley.module.space.Ui;
import com.w.akvalley.module.space.team.TeamDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTeamTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** My team as the Me tab opens it (the tab loads who I am first), with its members in. */
    private static MyTeamActivity myTeam(String tel) throws Exception {
        SignIn.as(tel);
        TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new MeFragment());
        final TextView name = (TextView) host.findViewById(R.id.userNameTV);
        // name.length() is the TextView's text length, so the wait ends once the profile has
        // filled the name.
        TestBackend.waitFor(() -> name.length() > 0);
        host.findViewById(R.id.myTeamRL).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        final MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class, intent).setup().get();
        final RecyclerView members = (RecyclerView) team.findViewById(R.id.copyLRecyclerView);
        TestBackend.waitFor(() -> members.getAdapter() != null);
        // Laying out the screen makes the RecyclerView create its rows, which getChildAt needs in
        // the tests.
        Ui.layout(team);
        return team;
    }

    private static String text(MyTeamActivity team, int id) {
        return ((TextView) team.findViewById(id)).getText().toString();
    }

    @Test
    public void theLeaderSeesTheCodeCopiesItAndRemovesAMember() throws Exception {
        final MyTeamActivity team = myTeam("13800000003");
        assertEquals("团队码：XH2024", text(team, R.id.teamCodeTV));
        // The tip counts places left out of 10: with 2 members it offers 8, and after one removal
        // it offers 9.
        assertEquals("还可邀请8人加入（共10个名额），成员输入团队码即可加入", text(team, R.id.teamCodeTipTV));
        team.findViewById(R.id.copyTV).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) team.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying must both toast and put the bare code, without its label, on the system
        // clipboard.
        assertEquals("XH2024", clipboard.getText().toString());

        final RecyclerView members = (RecyclerView) team.findViewById(R.id.copyLRecyclerView);
        assertEquals(2, members.getAdapter().getItemCount());
        View member = members.getChildAt(1);
        assertEquals("阿琳", ((TextView) member.findViewById(R.id.mumberNameTV)).getText().toString());
        // Delete asks for confirmation first, and the complete button of the latest dialog
        // confirms it.
        member.findViewById(R.id.btnDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.completeBtn).performClick();
        // Removal is asynchronous, and the adapter count dropping to 1 is the signal that the
        // backend answered and the list refreshed.
        TestBackend.waitFor(() -> members.getAdapter().getItemCount() == 1);
        assertEquals("还可邀请9人加入（共10个名额），成员输入团队码即可加入", text(team, R.id.teamCodeTipTV));
        assertNull(SignIn.as("13800000004").team);
    }

    @Test
    public void aMemberLeavesTheTeamFromTheSpaceTabAfterTheLeadersMeTab() throws Exception {
        // The leader's Me tab runs first. The member then reaches the team screen through the team
        // page's right-hand title button, using the intent that page started.
        myTeam("13800000003");
        SignIn.as("13800000004");
        TeamDetailActivity page = Robolectric.buildActivity(TeamDetailActivity.class,
                new Intent().putExtra("teamId", "1")).setup().get();
        page.findViewById(R.id.tv_right).performClick();
        final MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The exit button's listener is attached only after the screen has loaded, so the click
        // waits for it.
        TestBackend.waitFor(() -> team.findViewById(R.id.tv_exit).hasOnClickListeners());
        team.findViewById(R.id.tv_exit).performClick();
        // A successful leave finishes the screen and shows the toast.
        TestBackend.waitFor(team::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertNull(SignIn.as("13800000004").team);
    }

    @Test
    public void theLeaderCanNeitherLeaveNorRemoveHimself() throws Exception {
        final MyTeamActivity team = myTeam("13800000003");
        team.findViewById(R.id.tv_exit).performClick();
        // The leader's exit is refused with a toast instead of finishing the screen.
        TestBackend.waitFor(() -> "队长不能退出团队".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView members = (RecyclerView) team.findViewById(R.id.copyLRecyclerView);
        // Row 0 is the leader's own row. Confirming its removal is refused as well, so the count
        // stays at 2.
        members.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.completeBtn).performClick();
        TestBackend.waitFor(() -> "队长不能移除自己".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals(false, team.isFinishing());
    }
}
