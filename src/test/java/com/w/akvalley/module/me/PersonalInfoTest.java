/*
 * Checks the personal-info screen that the Me tab's pencil opens for a result: fields prefilled
 * from the loaded profile, validation toasts, saving to the backend, joining a team by code, and
 * the avatar flow across recreation. open returns the host and the built screen together in an
 * Object array, so a test can relay the screen's result back to the tab. Saved values are read
 * back from the backend through Steps.me. The tab's refresh shows as its job row changing to the
 * joined team's name.
 */
package com.w.akvalley.module.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.module.account.Steps;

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

import static com.w.akvalley.module.account.Steps.me;
import static com.w.akvalley.module.account.Steps.type;
import static com.w.akvalley.module.me.MeTabTest.meTab;
import static com.w.akvalley.module.me.MeTabTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Me tab and the personal-info screen its pencil opens. */
    private static Object[] open() throws Exception {
        TestHostActivity host = meTab();
        host.findViewById(R.id.goIV).performClick();
        // The pencil starts the screen for a result, so its intent is taken from the for-result
        // queue.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return new Object[]{host, Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get()};
    }

    /**
     * The code dialog is the latest dialog: the code is typed into its field and confirmed with
     * its complete button.
     */
    private static void enterCode(String code) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.personalTagEdt)).setText(code);
        ShadowDialog.getLatestDialog().findViewById(R.id.completeBtn).performClick();
    }

    @Test
    public void editsMyInfoAndJoinsATeamByCode() throws Exception {
        Steps.signIn("13800000001");
        Object[] screens = open();
        TestHostActivity host = (TestHostActivity) screens[0];
        PersonalInfoActivity info = (PersonalInfoActivity) screens[1];
        assertEquals("小游", ((EditText) info.findViewById(R.id.nickNameEdt)).getText().toString());
        assertEquals("女", text(info, R.id.sexTV));
        assertEquals("1999-05-12", text(info, R.id.birthdayTV));
        assertEquals("阅读,摄影", text(info, R.id.hobbyTV));
        assertEquals("未验证", text(info, R.id.teamTV));

        info.findViewById(R.id.teamRL).performClick();
        // An empty code is refused with a toast.
        enterCode("");
        assertEquals("请输入团队码", ShadowToast.getTextOfLatestToast());
        // Entering a valid code here does not join the team yet; the team shows on the backend
        // only after save, with id "2".
        enterCode("QH2024");
        type(info, R.id.jobEdt, "摄影师");
        // An empty nickname blocks saving with a toast, and the screen stays open.
        type(info, R.id.nickNameEdt, "");
        info.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(info, R.id.nickNameEdt, "小游游");
        info.findViewById(R.id.saveBtn).performClick();
        // Once the backend accepts the save, the screen finishes with RESULT_OK.
        TestBackend.waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        JsonObject me = me(server);
        assertEquals("小游游", me.get("nickname").getAsString());
        assertEquals("摄影师", me.get("job").getAsString());
        assertEquals("2", me.getAsJsonObject("team").get("id").getAsString());

        // Relaying the screen's own intent with RESULT_OK makes the tab reload. The wait ends when
        // the job row shows the new team's name.
        shadowOf(host).receiveResult(info.getIntent(), Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> "青禾科技".equals(text(host, R.id.userJobTV)));
        assertEquals("小游游", text(host, R.id.userNameTV));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsCroppedAndACancelledCropKeepsIt() throws Exception {
        Steps.signIn("13800000001");
        TestHostActivity host = meTab();
        host.findViewById(R.id.goIV).performClick();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup();
        // The Steps helper takes a photo, crops it, recreates the screen and cancels a second
        // crop. It returns the image bytes that must be the ones saved.
        byte[] png = Steps.photoCropThenACancelledCrop(controller, R.id.avatarIVRL);
        controller.get().findViewById(R.id.saveBtn).performClick();
        TestBackend.waitFor(controller.get()::isFinishing);
        // The avatar stored on the backend must match those bytes exactly.
        assertArrayEquals(png, Steps.avatar(server));
    }

    @Test
    public void theTeamRowIsForUsersWithoutATeamAndABadCodeIsRefused() throws Exception {
        Steps.signIn("13800000005");
        PersonalInfoActivity staff = (PersonalInfoActivity) open()[1];
        // For this account the team row is hidden altogether.
        assertEquals(View.GONE, staff.findViewById(R.id.teamRL).getVisibility());

        Steps.signIn("13800000004");
        PersonalInfoActivity member = (PersonalInfoActivity) open()[1];
        // A member's team row shows the team's name, and tapping it opens no code dialog. The
        // instanceof check also holds when there is no dialog at all.
        assertEquals("星火工作室", text(member, R.id.teamTV));
        member.findViewById(R.id.teamRL).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CodeDialogView);

        Steps.signIn("13800000002");
        PersonalInfoActivity visitor = (PersonalInfoActivity) open()[1];
        visitor.findViewById(R.id.teamRL).performClick();
        // A bad code is accepted by the dialog and refused only when saving, with a toast, and the
        // screen stays open.
        enterCode("NOPE99");
        visitor.findViewById(R.id.saveBtn).performClick();
        TestBackend.waitFor(() -> "团队码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(visitor.isFinishing());
    }
}
