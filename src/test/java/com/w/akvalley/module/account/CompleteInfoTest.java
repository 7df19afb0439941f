/*
 * Walks both profile steps and the interest picker against the test backend. Each case signs in
 * through Steps and then checks what the backend stored, via Steps.me or Steps.avatar. Screens
 * these steps open for a result are only recorded by Robolectric, so their answers are fed back
 * with receiveResult. Dialog contents are reached through inDialog, which searches the latest
 * dialog's view tree.
 */
package com.w.akvalley.module.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.HobbyModel;
import com.w.akvalley.module.account.completeinfo.CompleteInfoActivity;
import com.w.akvalley.module.account.completeinfo.CompleteMoreInfoActivity;
import com.w.akvalley.module.account.completeinfo.HobbyActivity;
import com.w.akvalley.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

import static com.w.akvalley.module.account.Steps.nextForResult;
import static com.w.akvalley.module.account.Steps.opened;
import static com.w.akvalley.module.account.Steps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompleteInfoTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first view of that type in the latest dialog. */
    static <T extends View> T inDialog(Class<T> type) {
        // Only the most recent dialog is searched, so a call must follow the click that opened the
        // wanted dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), type);
    }

    /**
     * The view itself is checked before its children, and each child subtree is walked in index
     * order, so the first match in depth-first order wins; a subtree without a match yields null,
     * which the loop skips.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void stepOneUploadsTheAvatarAndSendsNicknameAndTeamCode() throws Exception {
        Steps.signIn("13800000001");
        CompleteInfoActivity info = Robolectric.setupActivity(CompleteInfoActivity.class);
        info.findViewById(R.id.nextBtn).performClick();
        // Next with nothing typed stops at the nickname check.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.uploadAvatarIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickBtn).performClick();
        // The pick intent is only recorded; the test answers it with a content URI, as a gallery
        // would.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // The crop request follows the pick asynchronously, so the test polls; the one-element
        // array lets the lambda keep what it found.
        TestBackend.waitFor(() -> (crop[0] = shadowOf(info).getNextStartedActivityForResult()) != null);
        assertEquals("com.android.camera.action.CROP", crop[0].intent.getAction());
        // The crop is expected to write to the file named by EXTRA_OUTPUT, so the test writes a 48
        // by 48 PNG there itself and then reports success with an empty intent.
        Uri output = crop[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            png.writeTo(out);
        }
        shadowOf(info).receiveResult(crop[0].intent, Activity.RESULT_OK, new Intent());

        type(info, R.id.nicknameEdt, "小游新名");
        // After next, the stored role is 3 and the backend's team id is 1, as the assertions below
        // check.
        type(info, R.id.authenticationCodeEdt, "XH2024");
        info.findViewById(R.id.nextBtn).performClick();
        opened(CompleteMoreInfoActivity.class);
        assertEquals(3, SharedPrefHelper.getInstance().getUserRole());
        JsonObject me = Steps.me(server);
        assertEquals("小游新名", me.get("nickname").getAsString());
        assertEquals("1", me.getAsJsonObject("team").get("id").getAsString());
        // The avatar is fetched from the URL the backend stored and compared byte for byte with
        // the PNG written for the crop, so the uploaded file must be that cropped image.
        try (InputStream in = new URL(me.get("avatar").getAsString()).openStream()) {
            ByteArrayOutputStream stored = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) stored.write(b);
            assertArrayEquals(png.toByteArray(), stored.toByteArray());
        }
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsCroppedAndACancelledCropKeepsIt() throws Exception {
        Steps.signIn("13800000001");
        ActivityController<CompleteInfoActivity> controller = Robolectric.buildActivity(CompleteInfoActivity.class).setup();
        // Steps takes the photo across a recreation of the screen and then cancels a second crop;
        // the bytes it returns must still be the avatar after saving.
        byte[] png = Steps.photoCropThenACancelledCrop(controller, R.id.uploadAvatarIV);
        type(controller.get(), R.id.nicknameEdt, "小游");
        controller.get().findViewById(R.id.nextBtn).performClick();
        opened(CompleteMoreInfoActivity.class);
        assertArrayEquals(png, Steps.avatar(server));
    }

    @Test
    public void stepTwoSendsIntroBirthdaySexInterestsAndWebsite() throws Exception {
        Steps.signIn("13800000002");
        CompleteMoreInfoActivity more = Robolectric.setupActivity(CompleteMoreInfoActivity.class);
        // Save with every field empty is refused with a toast.
        more.findViewById(R.id.saveBtn).performClick();
        assertEquals("请至少填写一项资料", ShadowToast.getTextOfLatestToast());

        type(more, R.id.introductionEdt, "做品牌");
        more.findViewById(R.id.birthdayRL).performClick();
        // DatePicker months count from 0, so month 2 is March and the backend later holds
        // 1991-03-05.
        inDialog(DatePicker.class).updateDate(1991, 2, 5);
        // inDialog returns the first Button in the dialog's tree, and this case clicks it to
        // accept the chosen value.
        inDialog(Button.class).performClick();
        TestBackend.waitFor(() -> more.findViewById(R.id.sexRL).isClickable());
        more.findViewById(R.id.sexRL).performClick();
        // Picker value 1 is stored on the backend as sex 2, as the assertion below shows.
        inDialog(NumberPicker.class).setValue(1);
        inDialog(Button.class).performClick();
        more.findViewById(R.id.hobbyRL).performClick();
        ShadowActivity.IntentForResult hobby = nextForResult(more);
        assertEquals(HobbyActivity.class.getName(), hobby.intent.getComponent().getClassName());
        HobbyModel a = new HobbyModel();
        a.name = "设计";
        HobbyModel b = new HobbyModel();
        b.name = "桌游";
        // Returns two HobbyModel items under selectHobbys as HobbyActivity would; the backend
        // receives their names joined by a comma.
        shadowOf(more).receiveResult(hobby.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectHobbys", new ArrayList<>(Arrays.asList(a, b))));
        // The text of this field is stored under job on the backend.
        type(more, R.id.webSiteEdt, "chen.design");
        more.findViewById(R.id.saveBtn).performClick();
        opened(MainActivity.class);
        JsonObject me = Steps.me(server);
        assertEquals("做品牌", me.get("intro").getAsString());
        assertEquals("1991-03-05", me.get("birthday").getAsString());
        assertEquals(2, me.get("sex").getAsInt());
        assertEquals("设计,桌游", me.get("interest").getAsString());
        assertEquals("chen.design", me.get("job").getAsString());
    }

    @Test
    public void picksAtMostFourInterestTagsIncludingOneAdded() throws Exception {
        HobbyActivity hobby = Robolectric.setupActivity(HobbyActivity.class);
        GridView grid = (GridView) hobby.findViewById(R.id.hobbyGV);
        TestBackend.waitFor(() -> grid.getAdapter() != null);
        assertEquals(12, grid.getAdapter().getCount()); // 11 tags and "+"
        hobby.findViewById(R.id.saveBtn).performClick();
        assertEquals("请至少选择一个兴趣标签", ShadowToast.getTextOfLatestToast());

        // Selects the first three tags; position 11 is the add entry, which opens a dialog for a
        // custom tag.
        for (int i : new int[]{0, 1, 2}) {
            tag(grid, i).performClick();
        }
        tag(grid, 11).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.completeBtn).performClick();
        // Completing with an empty tag is refused and the dialog is used again for the next try.
        assertEquals("请输入标签", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.personalTagEdt)).setText("桌游");
        ShadowDialog.getLatestDialog().findViewById(R.id.completeBtn).performClick();
        // The added tag takes position 11 and is the fourth pick, so one more at position 5 is
        // refused.
        assertEquals("桌游", ((TextView) tag(grid, 11)).getText().toString());
        tag(grid, 5).performClick();
        assertEquals("最多只能选择4个标签", ShadowToast.getTextOfLatestToast());
        tag(grid, 1).performClick(); // unselects 摄影

        hobby.findViewById(R.id.saveBtn).performClick();
        // The result lists the picks in grid order once position 1 is dropped: positions 0 and 2,
        // then the added tag at 11.
        ArrayList<?> picked = (ArrayList<?>) shadowOf(hobby).getResultIntent().getSerializableExtra("selectHobbys");
        StringBuilder names = new StringBuilder();
        for (Object model : picked) names.append(((HobbyModel) model).name).append(' ');
        assertEquals("阅读 设计 桌游 ", names.toString());
        assertEquals(Activity.RESULT_OK, shadowOf(hobby).getResultCode());
    }

    /** The tag's text view at that position of the grid. */
    private static View tag(GridView grid, int position) {
        // Passing no view to reuse makes the adapter build a fresh row, so the grid never needs to
        // be laid out.
        View row = grid.getAdapter().getView(position, null, grid);
        return row.findViewById(R.id.hobbyNameTV);
    }
}
