/*
 * Drives the Me tab inside a host activity, against a backend that setUp starts and tearDown
 * stops, and checks the signed-in user's profile summary and the screen each row opens. meTab and
 * text are static so the other Me-module tests can reuse them. meTab must run after a sign-in
 * step, because it waits for the name field that the loaded profile fills. Each tap is checked by
 * taking the next intent from Robolectric's record of started activities.
 */
package com.w.akvalley.module.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.module.account.Steps;
import com.w.akvalley.module.dynamic.UserDynamicActivity;
import com.w.akvalley.module.me.setting.SettingActivity;
import com.w.akvalley.module.space.station.CouponActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Me tab of the signed-in user, loaded. */
    static TestHostActivity meTab() throws Exception {
        // setupActivity takes the host through create, start and resume, so the fragment shown
        // next is attached to a running activity.
        TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new MeFragment());
        // The profile arrives asynchronously, and a non-empty name field is the sign that it has
        // been applied. Without this wait, the callers' asserts would read the empty layout.
        TestBackend.waitFor(() -> text(host, R.id.userNameTV).length() > 0);
        return host;
    }

    static String text(Activity activity, int id) {
        // The cast means id must name a TextView in the activity's current layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyProfileSummaryAndOpensEachOfMyScreens() throws Exception {
        Steps.signIn("13800000003");
        TestHostActivity host = meTab();
        assertEquals("星火队长", text(host, R.id.userNameTV));
        assertEquals("星火工作室", text(host, R.id.userJobTV));
        assertEquals("创客空间·中关村店", text(host, R.id.userSpaceTV));
        assertEquals("1", text(host, R.id.dynamicCountTV));
        assertEquals("入驻团队", text(host, R.id.memberTV));
        assertEquals("1", text(host, R.id.attentionCountTV));
        assertEquals("2", text(host, R.id.fansCountTV));
        assertEquals("带着团队做智能硬件", text(host, R.id.userDespTV));
        assertEquals(View.VISIBLE, host.findViewById(R.id.myTeamRL).getVisibility());

        // taps and screens are parallel arrays: taps[i] must open screens[i], so reordering one
        // without the other breaks the loop's pairing.
        int[] taps = {R.id.myCampaignRL, R.id.myTeamRL, R.id.myInterestsRL, R.id.settingRL, R.id.myBillRL, R.id.dynamicLL};
        Class<?>[] screens = {MyCampaignActivity.class, MyTeamActivity.class, CouponActivity.class,
                SettingActivity.class, MyBillActivity.class, UserDynamicActivity.class};
        for (int i = 0; i < taps.length; i++) {
            host.findViewById(taps[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        host.findViewById(R.id.stateRL).performClick();
        // The status row passes the whole loaded profile as a serializable extra, so the nickname
        // read back shows that the tab handed over the object it displays.
        UserDetailModel detail = (UserDetailModel) shadowOf(host).getNextStartedActivity().getSerializableExtra("userDetail");
        assertEquals("星火队长", detail.nickname);
        host.findViewById(R.id.fansLL).performClick();
        // The fans and following rows open with a "type" extra. The -1 default makes a missing
        // extra fail rather than read as 0.
        assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("type", -1));
        host.findViewById(R.id.attentionLL).performClick();
        assertEquals(0, shadowOf(host).getNextStartedActivity().getIntExtra("type", -1));
        host.findViewById(R.id.goIV).performClick();
        // The pencil starts its screen for a result, and those starts are kept in a separate queue
        // from plain starts.
        ShadowActivity.IntentForResult edit = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PersonalInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("星火队长", ((UserDetailModel) edit.intent.getSerializableExtra("userDetail")).nickname);
    }

    @Test
    public void aVisitorHasNoTeamOrSpaceRowAndIsOfferedAMembership() throws Exception {
        Steps.signIn("13800000001");
        TestHostActivity host = meTab();
        assertEquals("未入驻  ｜  游客", text(host, R.id.memberTV));
        assertEquals(View.GONE, host.findViewById(R.id.myTeamRL).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.userSpaceTV).getVisibility());
        assertEquals(View.INVISIBLE, host.findViewById(R.id.userJobTV).getVisibility());

        TextView member = (TextView) host.findViewById(R.id.memberTV);
        // ANDing with the flag isolates the underline bit: the result equals the flag when the
        // text is underlined and is 0 when it is not.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG, member.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        member.performClick();
        ShadowActivity.IntentForResult buy = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BuyMemberCardActivity.class.getName(), buy.intent.getComponent().getClassName());
        // Only the low 16 bits of the recorded request code are compared, so bits set above them
        // do not affect the check.
        assertEquals(114, buy.requestCode & 0xffff);

        // meanwhile the visitor joins a team; the refresh on return shows the new role, not underlined
        Steps.completeInfo(null, "XH2024");
        // Handing back RESULT_OK for the purchase request makes the tab reload. The wait ends only
        // when the role text from the changed backend appears, and the same view must then have
        // lost its underline.
        shadowOf(host).receiveResult(buy.intent, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> "入驻团队".equals(text(host, R.id.memberTV)));
        assertEquals(0, member.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
    }
}
