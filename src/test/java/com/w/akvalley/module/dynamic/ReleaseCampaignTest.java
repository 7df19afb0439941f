/*
 * Covers publishing a campaign from the campaigns list of a fixed city. setUp signs in a seeded
 * account, shows CampaignFragment for that city, waits for its three rows, taps the add button and
 * builds ReleaseCampaignActivity from the captured intent. That intent is kept so the page can be
 * rebuilt and its result routed back to the host. Tests fill text fields, pick date and time
 * through the picker dialog, and add a photo through faked gallery, camera and crop results whose
 * output files the test writes itself. The last test recreates the page before each result to
 * check that the pending photo path is kept.
 */
package com.w.akvalley.module.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.model.CampaignModel;
import com.w.akvalley.module.dynamic.campaign.CampaignFragment;
import com.w.akvalley.module.dynamic.campaign.ReleaseCampaignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import backend.BackendServer;

import static com.w.akvalley.module.dynamic.Community.count;
import static com.w.akvalley.module.dynamic.Community.row;
import static com.w.akvalley.module.dynamic.Community.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReleaseCampaignTest {
    private BackendServer server;
    private TestHostActivity host;
    /**
     * The intent the host used to open the page; reused to rebuild the page and to return its
     * result to the host.
     */
    private Intent started;
    private ReleaseCampaignActivity release;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        Community.signIn("13800000003");
        host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new CampaignFragment("北京"));
        // The list must have loaded before the add button is tapped.
        TestBackend.waitFor(() -> count((ListView) host.findViewById(R.id.camplaignLV)) == 3);
        host.findViewById(R.id.addDynamicIV).performClick();
        started = shadowOf(host).getNextStartedActivity();
        // The fragment's city is handed on to the release page.
        assertEquals("北京", started.getStringExtra("city"));
        release = Robolectric.buildActivity(ReleaseCampaignActivity.class, started).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks a day (days from today) and a time in the date row's picker. */
    private void pick(int row, int days, int hour) {
        release.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View sheet = picker.getWindow().getDecorView();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        Community.find(sheet, DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Community.find(sheet, TimePicker.class).setHour(hour);
        Community.find(sheet, TimePicker.class).setMinute(0);
        Community.find(sheet, Button.class).performClick();
    }

    private void fill(int id, String text) {
        ((EditText) release.findViewById(id)).setText(text);
    }

    /**
     * Laid out so the RecyclerView creates its tiles; child 0 is the add tile, and one added photo
     * makes two children.
     */
    private RecyclerView tiles() {
        RecyclerView tiles = (RecyclerView) release.findViewById(R.id.recycler_view);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        tiles.layout(0, 0, 480, tiles.getMeasuredHeight());
        return tiles;
    }

    @Test
    public void aTeamPublishesACampaignWithACroppedPhoto() throws Exception {
        fill(R.id.campaignNameEdt, "开源硬件夜");
        fill(R.id.campaignnDespEdt, "一起焊板子");
        fill(R.id.addressEdt, "中关村店三楼");
        pick(R.id.startDateRL, 1, 19);
        pick(R.id.endDateRL, 1, 21);
        // The first ten characters are the date part, reused to check the end date and the stored
        // start.
        String day = text(release.getWindow().getDecorView(), R.id.startDateTV).substring(0, 10);
        // The end time shows hours and minutes only.
        assertEquals(day + " 21:00", text(release.getWindow().getDecorView(), R.id.endDateTV));

        tiles().getChildAt(0).findViewById(R.id.addDynamicIV).performClick();
        // The tile opens a choice dialog; pickTV leads to the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.pickTV).performClick();
        Intent gallery = shadowOf(release).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A gallery result with a content Uri makes the page start a crop later, so the wait peeks
        // without taking the intent.
        shadowOf(release).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        TestBackend.waitFor(() -> shadowOf(release).peekNextStartedActivity() != null);
        Intent crop = shadowOf(release).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes 700 bytes where the crop intent asked for its output, as a crop screen
        // would.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(new byte[700]);
        }
        // The crop result carries no data; the page reads the file at the path it chose.
        shadowOf(release).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(2, tiles().getChildCount());

        release.findViewById(R.id.commitBtn).performClick();
        TestBackend.waitFor(release::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());

        // Returning OK to the host under the kept intent makes the campaign list reload, with the
        // new campaign first among four.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, null);
        ListView list = (ListView) host.findViewById(R.id.camplaignLV);
        TestBackend.waitFor(() -> count(list) == 4);
        assertEquals("开源硬件夜", text(row(list, 0), R.id.campaignNameTV));
        CampaignModel mine = (CampaignModel) Community.items(list).getItem(0);
        // The stored start time has seconds added to the picked minutes.
        assertEquals(day + " 19:00:00", mine.startAt);
        int size = 0;
        // Reading the stored photo URL byte by byte must give back exactly the 700 bytes written.
        try (InputStream in = new URL(mine.photos[0]).openStream()) {
            while (in.read() != -1) {
                size++;
            }
        }
        assertEquals(700, size);
    }

    @Test
    public void datesBeforeTodayAndAnEndBeforeTheStartAreRefused() {
        // Yesterday is refused with a toast, and the start field stays empty.
        pick(R.id.startDateRL, -1, 10);
        assertEquals("不能选择今天以前的日期", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(release.getWindow().getDecorView(), R.id.startDateTV));

        fill(R.id.campaignNameEdt, "开源硬件夜");
        fill(R.id.campaignnDespEdt, "一起焊板子");
        pick(R.id.startDateRL, 2, 10);
        // An end equal to the start is refused only on commit, and the page stays open.
        pick(R.id.endDateRL, 2, 10);
        release.findViewById(R.id.commitBtn).performClick();
        assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
    }

    @Test
    public void aPhotoTakenAndCroppedReachesAPageRecreatedMeanwhile() throws Exception {
        // A controller is kept so the page can be recreated; release points at it so tiles() reads
        // this page.
        ActivityController<ReleaseCampaignActivity> page = Robolectric.buildActivity(ReleaseCampaignActivity.class, started).setup();
        release = page.get();
        tiles().getChildAt(0).findViewById(R.id.addDynamicIV).performClick();
        // Capture is tapped with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(R.id.captureTV).performClick();
        Intent camera = shadowOf(release).getNextStartedActivity();
        // The camera intent names the output file, and the test writes 400 bytes there as a camera
        // would.
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[400]);
        }
        page.recreate(); // the system rebuilt the page while the camera was in front
        // The result goes to the new instance; its crop intent names the same file, so the photo
        // path was kept across recreation.
        shadowOf(page.get()).receiveResult(camera, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        Intent crop = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(photo, crop.getData().getPath());

        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(new byte[300]);
        }
        page.recreate(); // and again while the crop was in front
        // The crop result reaches a second new instance and still adds the photo tile.
        shadowOf(page.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // release must follow the current instance, since tiles() reads from it.
        release = page.get();
        assertEquals(2, tiles().getChildCount());
    }
}
