/*
 * Drives the page for publishing a dynamic under Robolectric against a local test backend. setUp
 * signs in, shows a DynamicFragment in a host activity, taps its add icon and builds
 * ReleaseDynamicsActivity from the intent that tap started. Each case then plays the photo picker,
 * preview pager, camera or topic chooser by building those activities from the intents the page
 * starts, or by making their result intents by hand. It hands those results back with
 * receiveResult before tapping commit and checking toasts, finishing state and what the list and
 * backend hold. The host, the started intent and the page are shared from setUp into every case.
 */
package com.w.akvalley.module.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.model.DynamicModel;
import com.w.akvalley.model.TopicModel;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;

import static com.w.akvalley.module.dynamic.Community.count;
import static com.w.akvalley.module.dynamic.Community.row;
import static com.w.akvalley.module.dynamic.Community.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReleaseDynamicTest {
    /**
     * Started fresh for each case and stopped in tearDown, so nothing a case publishes reaches the
     * next case.
     */
    private BackendServer server;
    private TestHostActivity host;
    private ReleaseDynamicsActivity release;
    /**
     * Kept so a case can return the page's result to the host, or build a second page from the
     * same extras.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Sign-in happens before any screen that talks to the backend is built.
        Community.signIn("13800000004");
        host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new DynamicFragment(0));
        // the list's first page, before the case begins
        TestBackend.waitForAnswers();
        host.findViewById(R.id.addDynamicIV).performClick();
        started = shadowOf(host).getNextStartedActivity();
        // The add icon must ask for type 2; 0 is only the fallback when the extra is absent.
        assertEquals(2, started.getIntExtra("type", 0));
        // Built from the very intent the list started, so the page receives the same extras it
        // would in the app.
        release = Robolectric.buildActivity(ReleaseDynamicsActivity.class, started).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A small file in the device's Pictures folder, where the picker looks. */
    private static File picture(String name, int size) throws Exception {
        // Under Robolectric this is a test directory that may not exist yet, so mkdirs runs before
        // the file is written.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are all zero, so only the size tells files apart: the first case later
            // matches uploaded byte counts against 300 and 500.
            out.write(new byte[size]);
        }
        return file;
    }

    private RecyclerView tiles() {
        RecyclerView tiles = (RecyclerView) release.findViewById(R.id.recycler_view);
        // The width is exactly 480 and the height spec is 0, which is UNSPECIFIED. RecyclerView
        // only creates child views during layout, so without this pass getChildAt would find
        // nothing. It runs again on each call, so the child count reflects the adapter's latest
        // contents.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        tiles.layout(0, 0, 480, tiles.getMeasuredHeight());
        return tiles;
    }

    @Test
    public void publishesTextWithATopicAndTwoPickedPhotos() throws Exception {
        picture("a.png", 300);
        picture("b.png", 500);
        // With no photos yet, tile 0 is the add tile.
        tiles().getChildAt(0).findViewById(R.id.addDynamicIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickTV).performClick();
        Intent pick = shadowOf(release).getNextStartedActivity();
        // The picker library's own activity is built from the page's intent, so its result intent
        // has the real format.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        GridView grid = Community.find(picker.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // The Button that Community.find returns in the picker finishes the selection of the two
        // grid items.
        Community.find(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Two picked photos plus the trailing add tile give 3 tiles.
        assertEquals(3, tiles().getChildCount());

        release.findViewById(R.id.topicRL).performClick();
        Intent choose = shadowOf(release).getNextStartedActivity();
        SelectTopicActivity topics = Robolectric.buildActivity(SelectTopicActivity.class, choose).setup().get();
        ListView topicList = (ListView) topics.findViewById(R.id.topicLV);
        // The topics arrive from the backend asynchronously, so the case waits for all five rows
        // before tapping one.
        TestBackend.waitFor(() -> count(topicList) == 5);
        row(topicList, 3).findViewById(R.id.topicTV).performClick();
        topics.findViewById(R.id.sureBtn).performClick();
        shadowOf(release).receiveResult(choose, Activity.RESULT_OK, shadowOf(topics).getResultIntent());
        // The chosen topic's name replaces the placeholder on the page once the chooser's result
        // is delivered.
        assertEquals("活动回顾", text(release.getWindow().getDecorView(), R.id.topicTV));

        ((EditText) release.findViewById(R.id.releaseDynamicEdt)).setText("周末的分享会很成功");
        release.findViewById(R.id.commitBtn).performClick();
        // Publishing uploads and posts asynchronously, so the case waits until the page finishes
        // itself.
        TestBackend.waitFor(release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what the host's list reacts to in the next step.
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());

        // Returning OK to the host makes the list reload, and the case then waits for five rows.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, null);
        ListView list = (ListView) host.findViewById(R.id.dynamicLV);
        TestBackend.waitFor(() -> count(list) == 5);
        assertEquals("周末的分享会很成功", text(row(list, 0), R.id.dynamicContentTV));
        assertEquals(2, ((RecyclerView) row(list, 0).findViewById(R.id.dynamicPicRecyclerView)).getAdapter().getItemCount());
        DynamicModel mine = (DynamicModel) Community.items(list).getItem(0);
        // The row at position 3 in the chooser carries id "4" in the backend's data, so this ties
        // the published dynamic to the chosen topic.
        assertEquals("4", mine.topicId);
        int[] sizes = new int[2];
        for (int i = 0; i < 2; i++) {
            // Each photo URL is fetched from the test backend and its bytes are counted one by
            // one.
            try (InputStream in = new URL(mine.photos[i]).openStream()) {
                while (in.read() != -1) {
                    sizes[i]++;
                }
            }
        }
        // The upload order is not pinned, so the sizes are sorted before they are compared with
        // the 300 and 500 written by picture.
        Arrays.sort(sizes);
        assertArrayEquals(new int[]{300, 500}, sizes);
    }

    @Test
    public void theTilesFollowThePreviewAndTheDeleteIconAndAMissingPhotoStopsPublishing() throws Exception {
        ArrayList<String> three = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            three.add(picture(name, 10).getPath());
        }
        tiles().getChildAt(0).findViewById(R.id.addDynamicIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickTV).performClick();
        Intent pick = shadowOf(release).getNextStartedActivity();
        // The picker is skipped and a result is built by hand under the key the picker uses for
        // its selection.
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", three));
        assertEquals(3, tiles().getChildCount());
        // With three photos, the third tile is a photo and no add tile follows.
        assertNull(tiles().getChildAt(2).findViewById(R.id.addDynamicIV));

        tiles().getChildAt(1).findViewById(R.id.iv_photo).performClick();
        Intent preview = shadowOf(release).getNextStartedActivity();
        // Tapping the photo in tile 1 opens the preview at that same index.
        assertEquals(1, preview.getIntExtra("CURRENT_ITEM", -1));
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, preview).setup().get();
        // The ImageButton that Community.find returns in the pager removes the previewed photo.
        // After going back, the pager's result code and intent are handed to the page as they are.
        Community.find(pager.getWindow().getDecorView(), ImageButton.class).performClick();
        pager.onBackPressed();
        shadowOf(release).receiveResult(preview, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        assertEquals(3, tiles().getChildCount());
        // One photo was removed, so the add tile comes back as the third tile.
        assertNotNull(tiles().getChildAt(2).findViewById(R.id.addDynamicIV));
        // The delete icon removes a photo directly without a preview. Photos a, b and c lost b in
        // the pager and now lose a, which leaves c plus the add tile.
        tiles().getChildAt(0).findViewById(R.id.deleteIV).performClick();
        assertEquals(2, tiles().getChildCount());

        // Index 2 is c, the only photo left, so the post now points at a file that no longer
        // exists.
        new File(three.get(2)).delete();
        ((EditText) release.findViewById(R.id.releaseDynamicEdt)).setText("照片呢");
        release.findViewById(R.id.topicRL).performClick();
        TopicModel topic = new TopicModel();
        topic.id = "1";
        topic.name = "日常分享";
        // The chooser is opened, but its result is made by hand with topic id "1", so the page has
        // text and a topic and only the photo can block publishing.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("topic", topic));
        release.findViewById(R.id.commitBtn).performClick();
        // The missing file is caught before anything is sent, and the page stays open for the user
        // to fix it.
        assertEquals("图片已损坏或不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
    }

    @Test
    public void aSecondTapOnTheChosenTopicUnchoosesIt() throws Exception {
        release.findViewById(R.id.topicRL).performClick();
        SelectTopicActivity topics = Robolectric.buildActivity(SelectTopicActivity.class,
                shadowOf(release).getNextStartedActivity()).setup().get();
        ListView list = (ListView) topics.findViewById(R.id.topicLV);
        TestBackend.waitFor(() -> count(list) == 5);
        View first = list.getChildAt(1).findViewById(R.id.topicTV);
        View second = list.getChildAt(2).findViewById(R.id.topicTV);
        // Choosing a second topic clears the first, so at most one topic is chosen at a time.
        first.performClick();
        second.performClick();
        assertFalse(first.isSelected());
        // A second tap on the chosen topic leaves no topic chosen.
        second.performClick();
        assertFalse(second.isSelected());

        topics.findViewById(R.id.sureBtn).performClick();
        // With no topic chosen, the confirm button shows a toast and the chooser stays open.
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());
        assertFalse(topics.isFinishing());
    }

    @Test
    public void aReusedTopicRowShowsItsOwnTopicsSelection() throws Exception {
        release.findViewById(R.id.topicRL).performClick();
        SelectTopicActivity topics = Robolectric.buildActivity(SelectTopicActivity.class,
                shadowOf(release).getNextStartedActivity()).setup().get();
        ListView list = (ListView) topics.findViewById(R.id.topicLV);
        TestBackend.waitFor(() -> count(list) == 5);
        View row = row(list, 1);
        row.findViewById(R.id.topicTV).performClick();
        // Rebinding the same row view to position 3, as a scrolling ListView would, must not carry
        // the selection over to topic 3. Row 1 fetched again still shows it, so the selection
        // belongs to the topic and not to the view.
        Community.items(list).getView(3, row, list); // scrolled: the row now shows topic 3
        assertFalse(row.findViewById(R.id.topicTV).isSelected());
        View back = row(list, 1);
        assertTrue(back.findViewById(R.id.topicTV).isSelected());

        // Choosing the topic at position 2 clears the selection from position 1.
        row(list, 2).findViewById(R.id.topicTV).performClick();
        assertFalse(back.findViewById(R.id.topicTV).isSelected());
    }

    /** Taps the add tile and "take a photo"; the camera writes its photo to the path it was given. */
    private static String capture(ReleaseDynamicsActivity page, int size) throws Exception {
        // Lays out the given page's tiles itself, because the caller may pass a page other than
        // release.
        RecyclerView tiles = (RecyclerView) page.findViewById(R.id.recycler_view);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        tiles.layout(0, 0, 480, tiles.getMeasuredHeight());
        // The add tile is always the last child, after any photos.
        tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.addDynamicIV).performClick();
        // Storage is marked mounted before the take-photo tap, so the page sees it mounted when it
        // builds the capture target.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(R.id.captureTV).performClick();
        // Only peeked, so the caller can still take this intent with getNextStartedActivity and
        // pass it to receiveResult.
        Intent camera = shadowOf(page).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result arrives with null data, so the page has to remember this output path
        // on its own.
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[size]);
        }
        return path;
    }

    @Test
    public void photosTakenWithTheCameraAreKeptAcrossARecreatedPageAndASecondPhoto() throws Exception {
        // A separate page is built through a controller so that recreate is available; it uses the
        // same intent setUp used.
        ActivityController<ReleaseDynamicsActivity> page = Robolectric.buildActivity(ReleaseDynamicsActivity.class, started).setup();
        String first = capture(page.get(), 200);
        Intent camera = shadowOf(page.get()).getNextStartedActivity();
        page.recreate(); // the system rebuilt the page while the camera was in front
        // The result reaches the rebuilt instance. Two tiles, a photo and the add tile, show that
        // the capture path survived the recreation.
        shadowOf(page.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // Points release at the live instance so that tiles() and the commit steps use it.
        release = page.get();
        assertEquals(2, tiles().getChildCount());

        Thread.sleep(1000); // a capture file is named by the second
        String second = capture(page.get(), 300);
        // This is the camera intent that capture only peeked at.
        shadowOf(page.get()).receiveResult(shadowOf(page.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(3, tiles().getChildCount());
        // The second capture went to its own file and did not overwrite or remove the first.
        assertTrue(new File(first).exists());

        ((EditText) release.findViewById(R.id.releaseDynamicEdt)).setText("随手拍");
        release.findViewById(R.id.topicRL).performClick();
        TopicModel topic = new TopicModel();
        topic.id = "1";
        topic.name = "日常分享";
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("topic", topic));
        release.findViewById(R.id.commitBtn).performClick();
        TestBackend.waitFor(release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertFalse(second.equals(first));
    }
}
